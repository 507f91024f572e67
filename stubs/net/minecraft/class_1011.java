// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.platform.NativeImage (intermediary class_1011): reads a PNG's size.
package net.minecraft;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class class_1011 implements AutoCloseable {
    private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;
    private final int width;
    private final int height;

    private class_1011(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        if (in.readLong() != PNG_SIGNATURE || in.readInt() != 13 || in.readInt() != 0x49484452) {
            throw new IOException("Not a PNG image");
        }
        // Only the IHDR width and height are read, while Minecraft's NativeImage.read decodes
        // every pixel.
        return new class_1011(in.readInt(), in.readInt());
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    @Override
    public void close() {
    }
}
