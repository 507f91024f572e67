// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.Attribute (RangedAttribute) (intermediary class_1320).
package net.minecraft;

public class class_1320 {
    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    /**
     * Accepts any bounds; Minecraft's RangedAttribute throws if the minimum exceeds the maximum or
     * the default lies outside them.
     */
    public class_1320(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double method_6169() { return defaultValue; }

    public double method_6165(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }

    @Override
    public String toString() { return descriptionId; }
}
