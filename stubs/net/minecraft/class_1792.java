// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Item (intermediary class_1792).
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    private final int maxStackSize;
    private final class_1814 rarity;

    public class_1792(class_1793 properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    @Override
    public class_1792 method_8389() { return this; }

    public int method_7882() { return maxStackSize; }

    /**
     * Always passes here, while the game's version starts eating when the item is edible.
     */
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 usedHand) {
        return class_1271.method_22430(player.method_5998(usedHand));
    }

    public void method_7851(class_1799 stack, class_1937 level, List<class_2561> tooltipComponents, class_1836 isAdvanced) {
    }

    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return false; }

    public boolean method_7879(class_1799 stack, class_1937 level, class_2680 state, class_2338 pos, class_1309 miningEntity) { return false; }

    @Override
    public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    public static class class_1793 {
        int maxStackSize = 64;
        class_1814 rarity = class_1814.field_8906;

        public class_1793 method_7889(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public class_1793 method_7894(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
