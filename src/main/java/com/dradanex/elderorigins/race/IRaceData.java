/*
 * Defines the per-player race data: a race id, cooldown end times keyed by name, racial effect
 * ids, a revision counter and a dirty flag. Cooldowns store the absolute game time at which they
 * end. The default helpers test readiness, set an end time from a duration and prune stale
 * entries, marking the data dirty only when pruning removed something.
 */
package com.dradanex.elderorigins.race;

import java.util.Map;
import java.util.Set;

public interface IRaceData {
    String elderorigins$getRaceId();

    void elderorigins$setRaceId(String raceId);

    Map<String, Long> elderorigins$getCooldowns();

    Map<String, Long> elderorigins$getCooldownsInternal();

    void elderorigins$setCooldowns(Map<String, Long> cooldowns);

    long elderorigins$getCooldown(String key);

    void elderorigins$setCooldown(String key, long expiresAt);

    Set<String> elderorigins$getRacialEffectIds();

    Set<String> elderorigins$getRacialEffectIdsInternal();

    void elderorigins$setRacialEffectIds(Set<String> racialEffectIds);

    long elderorigins$getRevision();

    void elderorigins$markDirty();

    boolean elderorigins$consumeDirty();

    /**
     * Ready once the stored end time is at or before gameTime.
     */
    default boolean elderorigins$isCooldownReady(String key, long gameTime) {
        return elderorigins$getCooldown(key) <= gameTime;
    }

    default void elderorigins$setCooldownForTicks(String key, long gameTime, int cooldownTicks) {
        // Negative durations clamp to 0, which makes the cooldown ready at once. With gameTime
        // 1000 and 200 ticks, it ends at 1200.
        elderorigins$setCooldown(key, gameTime + Math.max(0, cooldownTicks));
    }

    default void elderorigins$clearExpiredCooldowns(long gameTime) {
        Map<String, Long> data = elderorigins$getCooldownsInternal();
        if (data == null) {
            return;
        }

        // Removes null or blank keys, null values and ended cooldowns. The data is marked dirty
        // only when at least one entry was removed.
        if (data.entrySet().removeIf(entry ->
                entry.getKey() == null
                        || entry.getKey().isBlank()
                        || entry.getValue() == null
                        || entry.getValue() <= gameTime)) {
            elderorigins$markDirty();
        }
    }
}
