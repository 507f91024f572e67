// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.MultiBufferSource (intermediary class_4597).
package net.minecraft;

/**
 * Has no getBuffer here, unlike Minecraft's MultiBufferSource, which hands out a buffer per render
 * type.
 */
public interface class_4597 {
}
