// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemStack (intermediary class_1799).
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);
    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /**
     * There is no air item to check here, while the game also treats a stack of air as empty.
     */
    public boolean method_7960() { return this == field_8037 || item == null || count <= 0; }

    public class_1792 method_7909() { return method_7960() ? null : item; }

    public boolean method_31574(class_1792 item) { return method_7909() == item; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { this.count = count; }

    public int method_7914() { return item == null ? 64 : item.method_7882(); }

    public class_1799 method_7972() { return method_7960() ? field_8037 : new class_1799(item, count); }

    @Override
    public String toString() { return method_7947() + " " + (item == null ? "air" : item); }
}
