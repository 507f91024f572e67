// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Tiers (intermediary class_1834).
package net.minecraft;

public enum class_1834 implements class_1832 {
    field_8922(59, 0.0F),    // WOOD
    field_8927(131, 1.0F),   // STONE
    field_8923(250, 2.0F),   // IRON
    field_8930(1561, 3.0F),  // DIAMOND
    field_8929(32, 0.0F),    // GOLD
    field_22033(2031, 4.0F); // NETHERITE

    private final int uses;
    private final float damage;

    class_1834(int uses, float damage) {
        this.uses = uses;
        this.damage = damage;
    }

    @Override
    public int method_8025() { return uses; }

    @Override
    public float method_8028() { return damage; }
}
