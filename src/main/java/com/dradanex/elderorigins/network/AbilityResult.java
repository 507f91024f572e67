/*
 * Immutable outcome of an ability use: success flag, cooldown ticks (0 for no cooldown and for
 * every failure), and a message that is null unless failed(message) supplies one.
 */
package com.dradanex.elderorigins.network;

import net.minecraft.class_2561;

public record AbilityResult(boolean success, int cooldownTicks, class_2561 message) {
    public static AbilityResult successNoCooldown() {
        return new AbilityResult(true, 0, null);
    }

    public static AbilityResult success(int cooldownTicks) {
        return new AbilityResult(true, cooldownTicks, null);
    }

    public static AbilityResult failed() {
        return new AbilityResult(false, 0, null);
    }

    public static AbilityResult failed(class_2561 message) {
        return new AbilityResult(false, 0, message);
    }
}
