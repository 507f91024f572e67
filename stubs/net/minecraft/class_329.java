// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Gui (intermediary class_329): health and food rows of the HUD.
package net.minecraft;

public class class_329 {
    public static final class_2960 GUI_ICONS = new class_2960("minecraft", "textures/gui/icons.png");
    private final class_310 field_2035;
    private int field_2011;
    private int field_2029;

    public class_329(class_310 minecraft) {
        this.field_2035 = minecraft;
    }

    public void render(class_332 guiGraphics, float partialTick) {
        this.field_2011 = guiGraphics.method_51421();
        this.field_2029 = guiGraphics.method_51443();
        class_746 player = this.field_2035.field_1724;
        if (!this.field_2035.field_1690.field_1842 && player != null && !player.method_7337() && !player.method_7325()) {
            method_1760(guiGraphics);
        }
    }

    private void method_1760(class_332 guiGraphics) {
        class_746 player = this.field_2035.field_1724;
        int left = this.field_2011 / 2 - 91;
        int right = this.field_2011 / 2 + 91;
        int top = this.field_2029 - 39;
        int health = (int) Math.ceil(player.method_6032());
        int hearts = (int) Math.ceil(player.method_6063() / 2.0F);
        // Hearts run in one row with no wrapping at ten, unlike Minecraft, which stacks extra rows
        // and also draws absorption hearts.
        for (int i = 0; i < hearts; i++) {
            int x = left + i * 8;
            guiGraphics.method_25302(GUI_ICONS, x, top, 16, 0, 9, 9);
            if (i * 2 + 1 < health) {
                guiGraphics.method_25302(GUI_ICONS, x, top, 52, 0, 9, 9);
            } else if (i * 2 + 1 == health) {
                guiGraphics.method_25302(GUI_ICONS, x, top, 61, 0, 9, 9);
            }
        }
        int food = player.method_7344().method_7586();
        for (int i = 0; i < 10; i++) {
            int x = right - i * 8 - 9;
            guiGraphics.method_25302(GUI_ICONS, x, top, 16, 27, 9, 9);
            if (i * 2 + 1 < food) {
                guiGraphics.method_25302(GUI_ICONS, x, top, 52, 27, 9, 9);
            } else if (i * 2 + 1 == food) {
                guiGraphics.method_25302(GUI_ICONS, x, top, 61, 27, 9, 9);
            }
        }
    }
}
