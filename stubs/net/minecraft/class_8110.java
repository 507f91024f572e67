// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageType (intermediary class_8110).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Minecraft's DamageType also carries scaling, effects and death message type.
 */
public record class_8110(String msgId, float exhaustion) {
    /** The damage type registry: vanilla types, then those the data packs define (data/<namespace>/damage_type/). */
    public static final Map<class_5321<class_8110>, class_8110> REGISTRY = new HashMap<>();
}
