// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.EntityDataAccessor (intermediary class_2940).
package net.minecraft;

public record class_2940<T>(int method_12713, class_2941<T> method_12712) {
}
