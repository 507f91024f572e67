// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Mob (intermediary class_1308).
package net.minecraft;

/**
 * Mob here stores only the no-AI and persistence flags; it has no goals, navigation or targeting.
 */
public abstract class class_1308 extends class_1309 {
    private boolean noAi;
    private boolean persistenceRequired;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 level) {
        super(type, level);
    }

    public void method_5977(boolean noAi) { this.noAi = noAi; }

    public boolean method_5987() { return noAi; }

    public void method_5971() { persistenceRequired = true; }
}
