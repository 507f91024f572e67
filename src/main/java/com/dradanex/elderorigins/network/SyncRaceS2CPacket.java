/*
 * Sends one player's race state from server to client: a race id, ability cooldowns as
 * string-to-long pairs, a set of racial effect ids and a set of available race ids. The wire order
 * is version, then race id, then three sections, each led by its element count, and read must
 * consume them in that order. read returns null on an unknown version or on any RuntimeException.
 * This includes the exception validateCount throws for a section count below 0 or above
 * MAX_SAFE_ELEMENT_COUNT.
 */
package com.dradanex.elderorigins.network;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.util.LogRateLimiter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2540;

public record SyncRaceS2CPacket(String raceId, Map<String, Long> cooldowns, Set<String> racialEffectIds, Set<String> availableRaceIds) {
    private static final int PACKET_VERSION = 1;
    private static final int MAX_RACE_ID_LENGTH = 64;
    private static final int MAX_COOLDOWN_KEY_LENGTH = 64;
    private static final int MAX_EFFECT_ID_LENGTH = 128;
    private static final int MAX_AVAILABLE_RACE_ID_LENGTH = 64;
    private static final int MAX_COOLDOWNS = 64;
    private static final int MAX_RACIAL_EFFECTS = 32;
    private static final int MAX_AVAILABLE_RACES = 64;
    /**
     * Upper bound on any section's count read from the wire; it is looser than the per-section
     * MAX_ limits, which only decide how many entries are kept.
     */
    private static final int MAX_SAFE_ELEMENT_COUNT = 4_096;
    private static final long WARN_INTERVAL_MS = 60_000L;

    /**
     * Normalizes the race id and replaces null collections with empty immutable ones, so a packet
     * built by read or by server code can be written without null checks.
     */
    public SyncRaceS2CPacket {
        raceId = RaceIds.normalizeRaceId(raceId);
        cooldowns = cooldowns != null ? cooldowns : Map.of();
        racialEffectIds = racialEffectIds != null ? racialEffectIds : Set.of();
        availableRaceIds = availableRaceIds != null ? availableRaceIds : Set.of();
    }

    public static SyncRaceS2CPacket read(class_2540 buf) {
        try {
            int version = buf.method_10816();
            if (version != PACKET_VERSION) {
                LogRateLimiter.warn(
                        ElderOrigins.LOGGER,
                        "sync_race.version",
                        WARN_INTERVAL_MS,
                        "Ignoring SyncRaceS2CPacket with unsupported version {}",
                        version
                );
                return null;
            }

            String raceId = buf.method_10800(MAX_RACE_ID_LENGTH);
            int count = buf.method_10816();

            Map<String, Long> cooldowns = new HashMap<>();
            validateCount("cooldowns", count);
            for (int i = 0; i < count; i++) {
                String key = buf.method_10800(MAX_COOLDOWN_KEY_LENGTH);
                long value = buf.readLong();
                // Every entry is read even past MAX_COOLDOWNS so that the following sections stay
                // aligned. Only the first 64 positions may be kept, and of those only non-blank
                // keys with positive values; with 100 entries, positions 64 to 99 are read and
                // discarded.
                if (i < MAX_COOLDOWNS && key != null && !key.isBlank() && value > 0L) {
                    cooldowns.put(key, value);
                }
            }

            int effectCount = buf.method_10816();
            Set<String> racialEffectIds = new HashSet<>();
            validateCount("racial effects", effectCount);
            for (int i = 0; i < effectCount; i++) {
                String effectId = RaceIds.normalizeAbilityId(buf.method_10800(MAX_EFFECT_ID_LENGTH));
                // Same pattern as cooldowns: the index, not the number kept, is compared to
                // MAX_RACIAL_EFFECTS, and the HashSet drops duplicates after normalization.
                if (i < MAX_RACIAL_EFFECTS && !effectId.isBlank()) {
                    racialEffectIds.add(effectId);
                }
            }

            int availableCount = buf.method_10816();
            // LinkedHashSet keeps the order the server sent while removing duplicate ids.
            Set<String> availableRaceIds = new LinkedHashSet<>();
            validateCount("available races", availableCount);
            for (int i = 0; i < availableCount; i++) {
                String id = RaceIds.normalizeRaceId(buf.method_10800(MAX_AVAILABLE_RACE_ID_LENGTH));
                if (i < MAX_AVAILABLE_RACES && !id.isBlank()) {
                    availableRaceIds.add(id);
                }
            }

            return new SyncRaceS2CPacket(raceId, cooldowns, racialEffectIds, availableRaceIds);
        } catch (RuntimeException exception) {
            LogRateLimiter.warn(
                    ElderOrigins.LOGGER,
                    "sync_race.malformed",
                    WARN_INTERVAL_MS,
                    "Ignoring malformed SyncRaceS2CPacket",
                    exception
            );
            return null;
        }
    }

    public void write(class_2540 buf) {
        buf.method_10804(PACKET_VERSION);
        buf.method_10788(RaceIds.normalizeRaceId(this.raceId), MAX_RACE_ID_LENGTH);
        // Sizes are written uncapped; the reader accepts up to MAX_SAFE_ELEMENT_COUNT per section
        // and keeps only up to that section's MAX_ limit.
        buf.method_10804(cooldowns.size());
        for (Map.Entry<String, Long> entry : cooldowns.entrySet()) {
            buf.method_10788(entry.getKey(), MAX_COOLDOWN_KEY_LENGTH);
            buf.writeLong(entry.getValue());
        }

        buf.method_10804(racialEffectIds.size());
        for (String effectId : racialEffectIds) {
            buf.method_10788(effectId, MAX_EFFECT_ID_LENGTH);
        }

        buf.method_10804(availableRaceIds.size());
        for (String raceId : availableRaceIds) {
            buf.method_10788(raceId, MAX_AVAILABLE_RACE_ID_LENGTH);
        }
    }

    private static void validateCount(String section, int count) {
        if (count < 0 || count > MAX_SAFE_ELEMENT_COUNT) {
            throw new IllegalArgumentException("Invalid " + section + " count: " + count);
        }
    }
}
