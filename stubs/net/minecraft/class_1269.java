// Stand-in for Minecraft 1.20.1 net.minecraft.world.InteractionResult (intermediary class_1269).
package net.minecraft;

public enum class_1269 {
    field_5812,  // SUCCESS
    field_21466, // CONSUME
    /**
     * No CONSUME_PARTIAL constant here, unlike Minecraft 1.20.1.
     */
    field_5811,  // PASS
    field_5814   // FAIL
}
