/*
 * Client-side helpers that read a player's race id through IRaceData and pass it to
 * RaceDimensions, giving a dwarf flag and a race scale.
 */
package com.dradanex.elderorigins.client.util;

import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceDimensions;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;

@Environment(EnvType.CLIENT)
public final class ClientRaceUtil {
    private ClientRaceUtil() {
    }

    public static boolean isDwarf(class_1657 player) {
        if (player instanceof com.dradanex.elderorigins.race.IRaceData raceData) {
            return com.dradanex.elderorigins.race.RaceDimensions.isDwarfRace(raceData.elderorigins$getRaceId());
        }
        // A player without race data is never treated as a dwarf.
        return false;
    }

    public static float scaleFor(class_1657 player) {
        if (player instanceof com.dradanex.elderorigins.race.IRaceData raceData) {
            return com.dradanex.elderorigins.race.RaceDimensions.scaleForRace(raceData.elderorigins$getRaceId());
        }
        // A player without race data keeps scale 1.0, leaving its size unchanged.
        return 1.0f;
    }
}
