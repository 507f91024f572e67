// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.EntityHitResult (intermediary class_3966).
package net.minecraft;

public class class_3966 extends class_239 {
}
