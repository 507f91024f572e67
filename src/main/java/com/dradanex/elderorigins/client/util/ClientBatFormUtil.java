/*
 * Client-side check for whether a player counts as being in vampire bat form, based only on the
 * race data the player object carries.
 */
package com.dradanex.elderorigins.client.util;

import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.VampireBatForm;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;

@Environment(EnvType.CLIENT)
public final class ClientBatFormUtil {
    private ClientBatFormUtil() {
    }

    public static boolean isVampireBatForm(class_1657 player) {
        if (player instanceof IRaceData raceData) {
            if (!"vampire".equals(RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()))) {
                return false;
            }
            // Bat form counts as active only while elderorigins$isCooldownReady still returns
            // false for STATE_KEY at the value read from player.method_37908().method_8510().
            return !raceData.elderorigins$isCooldownReady(VampireBatForm.STATE_KEY, player.method_37908().method_8510());
        }
        return false;
    }
}
