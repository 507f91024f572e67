// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.Monster (intermediary class_1588).
package net.minecraft;

/**
 * Minecraft's Monster extends PathfinderMob; this one skips that class.
 */
public abstract class class_1588 extends class_1308 implements class_1569 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
    }
}
