// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeModifier (intermediary class_1322).
package net.minecraft;

import java.util.UUID;

/**
 * No equals or hashCode override here, while Minecraft's modifiers compare by id.
 */
public class class_1322 {
    private final UUID id;
    private final String name;
    private final double amount;
    private final class_1323 operation;

    public class_1322(UUID id, String name, double amount, class_1323 operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID method_6189() { return id; }

    public double method_6186() { return amount; }

    public class_1323 method_6182() { return operation; }

    @Override
    public String toString() { return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}"; }

    public enum class_1323 {
        field_6328, // ADDITION
        field_6330, // MULTIPLY_BASE
        field_6331  // MULTIPLY_TOTAL
    }
}
