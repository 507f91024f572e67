// Stand-in for Minecraft 1.20.1 net.minecraft.client.KeyMapping (intermediary class_304).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final int key;
    private boolean down;
    private int clickCount;

    public class_304(String name, int keyCode, String category) {
        this.key = keyCode;
        ALL.add(this);
    }

    /** The keyboard hook: a press counts one click and holds the key down until released. */
    public static void set(int keyCode, boolean down) {
        for (class_304 mapping : ALL) {
            if (mapping.key == keyCode) {
                mapping.down = down;
                if (down) {
                    mapping.clickCount++;
                }
            }
        }
    }

    public boolean method_1434() {
        return down;
    }

    public boolean method_1436() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public class_2561 method_16007() {
        // The label is the code's character or "key." plus the code, not Minecraft's translated
        // key name.
        return class_2561.method_43470(key > 32 && key < 97 ? String.valueOf((char) key) : "key." + key);
    }
}
