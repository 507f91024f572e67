// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.layouts.LayoutElement (intermediary class_8021).
package net.minecraft;

public interface class_8021 {
    int method_46426();

    int method_46427();

    int method_25368();
}
