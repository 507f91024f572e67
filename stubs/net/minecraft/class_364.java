// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.events.GuiEventListener (intermediary class_364).
package net.minecraft;

public interface class_364 {
    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }
}
