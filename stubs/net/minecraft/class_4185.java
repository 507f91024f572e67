// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.Button (intermediary class_4185).
package net.minecraft;

public class class_4185 extends class_339 {
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void onPress() {
        // Checks field_22763 itself, so an inactive button ignores direct calls, while Minecraft's
        // onPress runs the callback regardless.
        if (field_22763) {
            onPress.onPress(this);
        }
    }

    @Override
    protected void onClick() {
        onPress();
    }

    @Override
    protected void renderWidget(class_332 guiGraphics) {
        // Draws a flat colored box, where Minecraft draws the button texture.
        guiGraphics.method_25294(x, y, x + width, y + height, !field_22763 ? 0xFF333333 : hovered ? 0xFF8080A0 : 0xFF606060);
        guiGraphics.method_27534(class_310.method_1551().field_1772, getMessage(), x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
