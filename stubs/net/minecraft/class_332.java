// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics (intermediary class_332): records every draw call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** One draw call; x/y/width/height are on screen (pose applied), u/v are texture offsets. */
    public record Draw(String op, class_2960 texture, String text, int x, int y, int width, int height, float u, float v, int color) {
    }

    public final List<Draw> draws = new ArrayList<>();
    private final int width;
    private final int height;
    private final class_4587 pose = new class_4587();

    public class_332(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public class_4587 method_51448() {
        return pose;
    }

    private void add(String op, class_2960 texture, String text, int x, int y, int w, int h, float u, float v, int color) {
        class_4587.Pose p = pose.last();
        draws.add(new Draw(op, texture, text, (int) Math.round(p.x + p.scaleX * x), (int) Math.round(p.y + p.scaleY * y),
                Math.round(p.scaleX * w), Math.round(p.scaleY * h), u, v, color));
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // textureWidth and textureHeight are not recorded, so texture size has no effect here,
        // while Minecraft uses it to map u and v.
        add("blit", texture, null, x, y, width, height, u, v, 0);
    }

    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        add("blit", texture, null, x, y, width, height, u, v, 0);
    }

    public void method_25294(int minX, int minY, int maxX, int maxY, int color) {
        add("fill", null, null, minX, minY, maxX - minX, maxY - minY, 0, 0, color);
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        add("text", null, text, x, y, font.method_1727(text), font.field_2000, 0, 0, color);
        return x + font.method_1727(text);
    }

    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        return method_25303(font, text.getString(), x, y, color);
    }

    public int method_35720(class_327 font, class_5481 text, int x, int y, int color) {
        return method_25303(font, text.text(), x, y, color);
    }

    public void method_27534(class_327 font, class_2561 text, int x, int y, int color) {
        method_25303(font, text.getString(), x - font.method_27525(text) / 2, y, color);
    }

    public void method_44379(int minX, int minY, int maxX, int maxY) {
        // Stores the bounds as given, with no pose applied and no stack of nested scissors, which
        // Minecraft keeps and intersects.
        draws.add(new Draw("scissor", null, null, minX, minY, maxX - minX, maxY - minY, 0, 0, 0));
    }

    public void method_44380() {
        draws.add(new Draw("scissor_off", null, null, 0, 0, 0, 0, 0, 0, 0));
    }
}
