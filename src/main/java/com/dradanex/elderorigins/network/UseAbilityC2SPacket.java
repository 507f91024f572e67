/*
 * Carries a single ability id string from client to server, capped at 32 characters on both read
 * and write.
 */
package com.dradanex.elderorigins.network;

import net.minecraft.class_2540;

public record UseAbilityC2SPacket(String abilityId) {
    private static final int MAX_ABILITY_ID_LENGTH = 32;

    public static UseAbilityC2SPacket read(class_2540 buf) {
        return new UseAbilityC2SPacket(buf.method_10800(MAX_ABILITY_ID_LENGTH));
    }

    public void write(class_2540 buf) {
        buf.method_10788(this.abilityId, MAX_ABILITY_ID_LENGTH);
    }
}
