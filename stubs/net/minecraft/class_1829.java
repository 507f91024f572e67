// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.SwordItem (intermediary class_1829).
package net.minecraft;

public class class_1829 extends class_1831 {
    private final float attackDamage;
    private final float attackSpeed;

    public class_1829(class_1832 tier, int attackDamageModifier, float attackSpeedModifier, class_1792.class_1793 properties) {
        super(tier, properties);
        this.attackDamage = attackDamageModifier + tier.method_8028();
        this.attackSpeed = attackSpeedModifier;
    }

    public float method_8020() { return attackDamage; }

    /**
     * Returns true without wearing the stack, while the game's sword also takes one point of
     * damage per hit.
     */
    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return true; }

    @Override
    public boolean method_7879(class_1799 stack, class_1937 level, class_2680 state, class_2338 pos, class_1309 miningEntity) { return true; }
}
