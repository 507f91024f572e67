/*
 * Encodes a map from player UUID to race id for sending from server to client, as a version field,
 * an entry count, then one UUID and one race-id string per entry, and read must consume these in
 * the order write emits them. read returns null instead of a packet when the version is unknown,
 * the count is out of range, or any RuntimeException occurs while decoding. Each of these logs a
 * rate-limited warning under its own key, so callers must check for null.
 */
package com.dradanex.elderorigins.network;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.util.LogRateLimiter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2540;

/**
 * Sends the race id of each player to clients.
 */
public record SyncPlayerRacesS2CPacket(Map<UUID, String> playerRaces) {
    /**
     * read rejects any other value outright, so a change to the wire layout needs this bumped on
     * both sides.
     */
    private static final int PACKET_VERSION = 1;
    private static final int MAX_RACE_ID_LENGTH = 64;
    private static final int MAX_PLAYERS = 512;
    private static final long WARN_INTERVAL_MS = 60_000L;

    /**
     * A null map becomes an empty immutable map, so write can iterate it without a null check.
     */
    public SyncPlayerRacesS2CPacket {
        playerRaces = playerRaces != null ? playerRaces : Map.of();
    }

    public static SyncPlayerRacesS2CPacket read(class_2540 buf) {
        try {
            int version = buf.method_10816();
            if (version != PACKET_VERSION) {
                LogRateLimiter.warn(
                        ElderOrigins.LOGGER,
                        "sync_player_races.version",
                        WARN_INTERVAL_MS,
                        "Ignoring SyncPlayerRacesS2CPacket with unsupported version {}",
                        version
                );
                return null;
            }

            int count = buf.method_10816();
            // Checked before any map is allocated, so a corrupt count never starts a long read
            // loop.
            if (count < 0 || count > MAX_PLAYERS) {
                LogRateLimiter.warn(
                        ElderOrigins.LOGGER,
                        "sync_player_races.count",
                        WARN_INTERVAL_MS,
                        "Ignoring SyncPlayerRacesS2CPacket: invalid player count {}",
                        count
                );
                return null;
            }

            Map<UUID, String> races = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                UUID playerId = buf.method_10790();
                String raceId = RaceIds.normalizeRaceId(buf.method_10800(MAX_RACE_ID_LENGTH));
                // Players whose normalized race is "none" are dropped, as is a null UUID, so the
                // received map holds only players with a race.
                if (playerId != null && !"none".equals(raceId)) {
                    races.put(playerId, raceId);
                }
            }
            return new SyncPlayerRacesS2CPacket(races);
        } catch (RuntimeException exception) {
            LogRateLimiter.warn(
                    ElderOrigins.LOGGER,
                    "sync_player_races.malformed",
                    WARN_INTERVAL_MS,
                    "Ignoring malformed SyncPlayerRacesS2CPacket",
                    exception
            );
            return null;
        }
    }

    public void write(class_2540 buf) {
        buf.method_10804(PACKET_VERSION);
        // For example, 600 entries write a count of 512, and the loop stops after the 512th entry
        // in the map's iteration order, matching the bound read enforces.
        int toWrite = Math.min(playerRaces.size(), MAX_PLAYERS);
        buf.method_10804(toWrite);
        int written = 0;
        for (Map.Entry<UUID, String> entry : playerRaces.entrySet()) {
            if (written >= toWrite) {
                break;
            }

            UUID playerId = entry.getKey();
            if (playerId == null) {
                continue;
            }

            buf.method_10797(playerId);
            buf.method_10788(RaceIds.normalizeRaceId(entry.getValue()), MAX_RACE_ID_LENGTH);
            written++;
        }
    }
}
