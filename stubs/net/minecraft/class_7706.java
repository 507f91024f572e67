// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTabs (intermediary class_7706).
package net.minecraft;

public class class_7706 {
    public static final class_5321<class_1761> field_40202 = class_5321.method_29179(class_7924.CREATIVE_MODE_TAB, new class_2960("minecraft", "combat"));
}
