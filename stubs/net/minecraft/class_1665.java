// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.AbstractArrow (intermediary class_1665).
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    protected class_1665(class_1299<? extends class_1665> type, class_1937 level) {
        super(type, level);
    }
}
