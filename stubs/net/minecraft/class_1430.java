// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.animal.Cow (intermediary class_1430).
package net.minecraft;

/**
 * Cow extends Mob directly here, so it lacks the ageing and breeding of Minecraft's Animal chain.
 */
public class class_1430 extends class_1308 {
    public class_1430(class_1299<? extends class_1430> type, class_1937 level) {
        super(type, level);
        method_5996(class_5134.field_23716).method_6192(10.0);
        method_6033(10.0F);
    }
}
