// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.ResourceManagerReloadListener (intermediary class_4013).
package net.minecraft;

public interface class_4013 {
    void method_14491(class_3300 resourceManager);
}
