/*
 * Carries one race id string, capped at 64 characters on both write and read.
 */
package com.dradanex.elderorigins.network;

import net.minecraft.class_2540;

public record SelectRaceC2SPacket(String raceId) {
    private static final int MAX_RACE_ID_LENGTH = 64;

    public static SelectRaceC2SPacket read(class_2540 buf) {
        return new SelectRaceC2SPacket(buf.method_10800(MAX_RACE_ID_LENGTH));
    }

    public void write(class_2540 buf) {
        buf.method_10788(raceId, MAX_RACE_ID_LENGTH);
    }
}
