// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.AbstractWidget (intermediary class_339).
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021 {
    protected int x, y, width, height;
    private final class_2561 message;
    public boolean field_22763 = true;
    public boolean visible = true;
    protected boolean hovered;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public class_2561 getMessage() {
        return message;
    }

    public boolean method_25367() {
        return hovered;
    }

    public boolean isInside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (visible) {
            hovered = isInside(mouseX, mouseY);
            renderWidget(guiGraphics);
        }
    }

    protected abstract void renderWidget(class_332 guiGraphics);

    protected abstract void onClick();

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (field_22763 && visible && button == 0 && isInside(mouseX, mouseY)) {
            // Plays no click sound and passes no coordinates, unlike Minecraft, which plays the
            // press sound and calls onClick(mouseX, mouseY).
            onClick();
            return true;
        }
        return false;
    }
}
