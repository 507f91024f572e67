// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.TieredItem (intermediary class_1831).
package net.minecraft;

public class class_1831 extends class_1792 {
    private final class_1832 tier;

    /**
     * Ignores the tier's uses, so the item gets no durability.
     */
    public class_1831(class_1832 tier, class_1792.class_1793 properties) {
        super(properties);
        this.tier = tier;
    }
}
