package com.dradanex.elderorigins.client;

import com.dradanex.elderorigins.race.RaceIds;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side cache of race assigned to each player (from server sync).
 */
@Environment(EnvType.CLIENT)
public final class ClientPlayerRaceCache {

    /**
     * Entries never hold "none"; a player with no race is simply absent, and get maps absence back
     * to "none".
     */
    private static final Map<UUID, String> PLAYER_RACES = new ConcurrentHashMap<>();

    private ClientPlayerRaceCache() {
    }

    /**
     * Replaces all cached race data with data from server sync.
     */
    public static void replaceAll(Map<UUID, String> races) {
        // Cleared before the null check so a null or empty sync wipes every cached race rather
        // than keeping stale ones.
        PLAYER_RACES.clear();
        if (races == null || races.isEmpty()) {
            return;
        }

        for (Map.Entry<UUID, String> entry : races.entrySet()) {
            UUID playerId = entry.getKey();
            String raceId = RaceIds.normalizeRaceId(entry.getValue());
            // Null keys are skipped because ConcurrentHashMap rejects them, and "none" races stay
            // absent to keep the map sparse.
            if (playerId == null || "none".equals(raceId)) {
                continue;
            }
            PLAYER_RACES.put(playerId, raceId);
        }
    }

    /**
     * Sets a single player's race in the client cache.
     */
    public static void set(UUID playerId, String raceId) {
        if (playerId == null) {
            return;
        }

        String normalized = RaceIds.normalizeRaceId(raceId);
        // Setting a race that normalizes to "none" removes the entry instead of storing it.
        if ("none".equals(normalized)) {
            PLAYER_RACES.remove(playerId);
            return;
        }

        PLAYER_RACES.put(playerId, normalized);
    }

    /**
     * Gets cached race ID for a player.
     */
    public static String get(UUID playerId) {
        if (playerId == null) {
            return "none";
        }
        return PLAYER_RACES.getOrDefault(playerId, "none");
    }

    /**
     * Clears all client race cache entries.
     */
    public static void clear() {
        PLAYER_RACES.clear();
    }
}
