/*
 * Avoids resending unchanged race data. The last snapshot sent to each player is kept by UUID, and
 * unless a send is forced, a packet goes out only when the player's dirty flag was set and the
 * fresh snapshot differs. Cooldowns are sorted by key and effect ids alphabetically, so equal
 * contents compare equal whatever their insertion order. Callers clear entries on disconnect and
 * when the server stops.
 */
package com.dradanex.elderorigins.network;

import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

public final class RaceSyncManager {
    private static final Map<UUID, SyncSnapshot> LAST_SNAPSHOTS = new ConcurrentHashMap<>();

    private RaceSyncManager() {
    }

    public static void clearPlayer(class_3222 player) {
        LAST_SNAPSHOTS.remove(player.method_5667());
    }

    public static void clearAll() {
        LAST_SNAPSHOTS.clear();
    }

    public static boolean sendIfChanged(class_3222 player, boolean force) {
        if (!ServerPlayNetworking.canSend(player, ElderOriginsNetworking.SYNC_RACE_S2C)) {
            return false;
        }

        IRaceData raceData = (IRaceData) player;
        // An unforced call consumes the dirty flag first and builds no snapshot if the flag was
        // not set. An unchanged snapshot still returns false, with the flag left cleared.
        if (!force && !raceData.elderorigins$consumeDirty()) {
            return false;
        }

        SyncSnapshot current = snapshot(player);
        SyncSnapshot previous = LAST_SNAPSHOTS.get(player.method_5667());
        if (!force && current.equals(previous)) {
            return false;
        }

        SyncRaceS2CPacket packet = new SyncRaceS2CPacket(current.raceId(), current.cooldowns(), current.racialEffectIds(), current.availableRaceIds());
        class_2540 buf = PacketByteBufs.create();
        packet.write(buf);
        ServerPlayNetworking.send(player, ElderOriginsNetworking.SYNC_RACE_S2C, buf);
        // A forced send also clears the dirty flag, so the next unforced call does not resend the
        // same state.
        if (force) {
            raceData.elderorigins$consumeDirty();
        }
        LAST_SNAPSHOTS.put(player.method_5667(), current);
        return true;
    }

    private static SyncSnapshot snapshot(class_3222 player) {
        IRaceData raceData = (IRaceData) player;

        Map<String, Long> internalCooldowns = raceData.elderorigins$getCooldownsInternal();
        if (internalCooldowns == null) {
            internalCooldowns = Map.of();
        }
        Map<String, Long> cooldowns = new LinkedHashMap<>();
        // Entries with null or blank keys or null values are dropped. Sorting gives a stable order
        // for equals and for the packet.
        internalCooldowns.entrySet().stream()
                .filter(entry -> entry.getKey() != null && !entry.getKey().isBlank() && entry.getValue() != null)
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> cooldowns.put(entry.getKey(), entry.getValue()));

        Set<String> internalEffects = raceData.elderorigins$getRacialEffectIdsInternal();
        if (internalEffects == null) {
            internalEffects = Set.of();
        }
        Set<String> effects = new LinkedHashSet<>();
        internalEffects.stream().sorted().forEach(effects::add);

        // Available race ids are part of the snapshot, so a change in them alone triggers a resend
        // on the next dirty call.
        Set<String> availableRaceIds = new LinkedHashSet<>(RaceRegistry.availableRaceIdsForServer());

        return new SyncSnapshot(
                RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()),
                cooldowns,
                effects,
                availableRaceIds
        );
    }

    private record SyncSnapshot(
            String raceId,
            Map<String, Long> cooldowns,
            Set<String> racialEffectIds,
            Set<String> availableRaceIds
    ) {
    }
}
