// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.systems.RenderSystem: records blend state and shader colour.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean blendEnabled;
    public static boolean defaultBlendFunc;
    public static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};

    public static void enableBlend() {
        // Only records the flag here; Minecraft's RenderSystem turns on OpenGL blending.
        blendEnabled = true;
    }

    public static void defaultBlendFunc() {
        defaultBlendFunc = true;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }
}
