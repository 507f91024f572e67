// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTab (intermediary class_1761).
package net.minecraft;

public final class class_1761 {
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
