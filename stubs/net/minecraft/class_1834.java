// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Tiers (intermediary class_1834).
package net.minecraft;

public enum class_1834 implements class_1832 {
    field_8923(250, 2.0F);   // IRON

    private final int uses;
    private final float damage;

    class_1834(int uses, float damage) {
        this.uses = uses;
        this.damage = damage;
    }

    @Override
    public float method_8028() { return damage; }
}
