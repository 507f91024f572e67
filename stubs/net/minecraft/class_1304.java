// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.EquipmentSlot (intermediary class_1304).
package net.minecraft;

public enum class_1304 {
    /**
     * Hand slots give -1 here; Minecraft gives 0 and 1.
     */
    field_6173(-1), // MAINHAND
    field_6171(-1), // OFFHAND
    field_6166(0),  // FEET
    field_6172(1),  // LEGS
    field_6174(2),  // CHEST
    field_6169(3);  // HEAD

    private final int armorIndex;

    class_1304(int armorIndex) {
        this.armorIndex = armorIndex;
    }

    public int method_5927() { return armorIndex; }
}
