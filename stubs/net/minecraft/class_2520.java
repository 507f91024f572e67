// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.Tag (intermediary class_2520).
package net.minecraft;

public interface class_2520 {
    byte method_10711();

    String method_10714();
}
