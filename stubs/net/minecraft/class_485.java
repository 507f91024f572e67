// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen (intermediary class_485).
package net.minecraft;

import java.util.Collection;

public class class_485 extends class_437 {
    public class_485(class_2561 title) {
        super(title);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        method_2477(guiGraphics, mouseX, mouseY);
    }

    private void method_2477(class_332 guiGraphics, int mouseX, int mouseY) {
        Collection<class_1293> effects = this.field_22787.field_1724.method_6026();
        int x = (this.field_22789 + 176) / 2 + 2;
        int y = (this.field_22790 - 166) / 2;
        int step = effects.size() > 5 ? 132 / (effects.size() - 1) : 33;
        for (class_1293 effect : effects) {
            // This stub draws only effect names, whereas Minecraft also draws icons, frames and
            // durations, and nothing when under 32 pixels remain.
            guiGraphics.method_27535(this.field_22793, class_2561.method_43471(effect.method_5579().method_5567()), x + 28, y + 6, 0xFFFFFF);
            y += step;
        }
    }
}
