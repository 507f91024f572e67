/*
 * Binds an ability id and default cooldown ticks to an executor; apply just forwards the player to
 * it.
 */
package com.dradanex.elderorigins.network;

import net.minecraft.class_3222;

public record Ability(String id, int defaultCooldownTicks, AbilityExecutor executor) {
    public AbilityResult apply(class_3222 player) {
        return executor.apply(player);
    }

    @FunctionalInterface
    public interface AbilityExecutor {
        AbilityResult apply(class_3222 player);
    }
}
