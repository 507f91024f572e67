// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.Projectile (intermediary class_1676).
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 level) {
        super(type, level);
    }

    /**
     * This stub keeps only the reference, while the game also records the owner's UUID.
     */
    public void method_7432(class_1297 owner) { this.owner = owner; }
}
