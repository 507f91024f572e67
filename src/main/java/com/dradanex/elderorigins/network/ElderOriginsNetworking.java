/*
 * Sets up the mod's custom packet channels on the server. Three client receivers (race selection,
 * ability use and the hello handshake) decode the buffer on the network callback, then hand the
 * decoded record to server.execute, so the handlers run on the server thread. Join, respawn,
 * world-change and disconnect events normalize stored race data, refresh persistent race effects,
 * force a per-player sync through RaceSyncManager and rebroadcast every online player's race. Race
 * changes go through commitRaceChange, which rolls the old race, cooldowns and effects back if the
 * new size profile cannot be applied. Every outgoing send first checks canSend, so clients without
 * a channel are skipped.
 */
package com.dradanex.elderorigins.network;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.config.ServerConfigSnapshot;
import com.dradanex.elderorigins.race.DataDrivenRaceDefinition;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceDimensions;
import com.dradanex.elderorigins.race.RaceEffects;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;
import com.dradanex.elderorigins.race.RaceRewardHandler;
import com.dradanex.elderorigins.race.VampireBatForm;
import com.dradanex.elderorigins.util.LogRateLimiter;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ElderOriginsNetworking {
    public static final class_2960 SELECT_RACE_C2S = new class_2960("elderorigins", "select_race");
    public static final class_2960 USE_ABILITY_C2S = new class_2960("elderorigins", "use_ability");
    public static final class_2960 SYNC_RACE_S2C = new class_2960("elderorigins", "sync_race");
    /**
     * These path strings are the wire channel names, so renaming one changes the channel itself.
     */
    public static final class_2960 SYNC_RACE_DEFS_S2C = new class_2960("elderorigins", "sync_race_defs_s2c");
    public static final class_2960 SYNC_PLAYER_RACES_S2C = new class_2960("elderorigins", "sync_player_races_s2c");
    public static final class_2960 VAMPIRE_BITE_ANIMATION_S2C = new class_2960("elderorigins",
            "vampire_bite_animation_s2c");
    public static final class_2960 HELLO_C2S = new class_2960("elderorigins", "hello_c2s");
    public static final class_2960 HELLO_S2C = new class_2960("elderorigins", "hello_s2c");
    /**
     * Minimum gap between cooldown chat messages for one player; handleUseAbility passes it to
     * LogRateLimiter under a key built from the player's UUID.
     */
    private static final long COOLDOWN_MESSAGE_INTERVAL_MS = 1200L;

    private ElderOriginsNetworking() {
    }

    public static void registerServer() {
        // The buffer is fully read before the hand-off, so the queued task holds only the decoded
        // record.
        ServerPlayNetworking.registerGlobalReceiver(SELECT_RACE_C2S, (server, player, handler, buf, responseSender) -> {
            SelectRaceC2SPacket packet = SelectRaceC2SPacket.read(buf);
            server.execute(() -> handleSelectRace(player, packet));
        });

        ServerPlayNetworking.registerGlobalReceiver(USE_ABILITY_C2S, (server, player, handler, buf, responseSender) -> {
            UseAbilityC2SPacket packet = UseAbilityC2SPacket.read(buf);
            server.execute(() -> handleUseAbility(player, packet));
        });

        ServerPlayNetworking.registerGlobalReceiver(HELLO_C2S, (server, player, handler, buf, responseSender) -> {
            HelloC2SPacket packet = HelloC2SPacket.read(buf);
            // HelloC2SPacket.read returns null for a malformed buffer; such a hello is dropped and
            // gets no reply.
            if (packet == null) {
                return;
            }
            server.execute(() -> handleHello(player, packet));
        });

        // Race data is sanitized before effects are refreshed and before the forced sync, so the
        // client receives normalized ids. The hello is sent with no mismatch flag before any
        // client hello arrives. Definitions follow, and the race broadcast runs last.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            sanitizeRaceState(handler.field_14140);
            RaceEffects.refreshPersistentRaceState(handler.field_14140);
            sendHello(handler.field_14140, false);
            sendSyncForce(handler.field_14140);
            sendRaceDefinitions(handler.field_14140);
            broadcastPlayerRaces(server);
        });

        // Does the same work on the new player object as join does, except that no hello is sent.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            sanitizeRaceState(newPlayer);
            RaceEffects.refreshPersistentRaceState(newPlayer);
            sendSyncForce(newPlayer);
            sendRaceDefinitions(newPlayer);
            broadcastPlayerRaces(newPlayer.method_5682());
        });

        // Bat form is handled first, while both worlds are still known. Race definitions are not
        // resent on a world change.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            VampireBatForm.handleDimensionChange(player, origin, destination);
            sanitizeRaceState(player);
            RaceEffects.refreshPersistentRaceState(player);
            sendSyncForce(player);
            broadcastPlayerRaces(player.method_5682());
        });

        // Drops bat form and the cached sync snapshot for the leaving player, then broadcasts a
        // race map that leaves that player out.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            VampireBatForm.clear(handler.field_14140);
            RaceSyncManager.clearPlayer(handler.field_14140);
            broadcastPlayerRaces(server, handler.field_14140);
        });

        // Empties every cached snapshot when the server stops, so a later server in the same
        // process starts with none.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> RaceSyncManager.clearAll());
    }

    /**
     * Sends only when the player's dirty flag was set and the snapshot differs from the last one
     * sent.
     */
    public static void sendSync(class_3222 player) {
        RaceSyncManager.sendIfChanged(player, false);
    }

    /**
     * Sends whatever the dirty flag or the last snapshot holds.
     */
    public static void sendSyncForce(class_3222 player) {
        RaceSyncManager.sendIfChanged(player, true);
    }

    public static void sendRaceDefinitionsToAll(MinecraftServer server) {
        if (server == null) {
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            sendRaceDefinitions(player);
        }
    }

    /**
     * The whole server definition map goes into one packet. A null player, or a client without the
     * channel, gets nothing.
     */
    public static void sendRaceDefinitions(class_3222 player) {
        if (player == null || !ServerPlayNetworking.canSend(player, SYNC_RACE_DEFS_S2C)) {
            return;
        }

        Map<String, DataDrivenRaceDefinition> definitions = RaceRegistry.getServerDefinitions();
        class_2540 buf = PacketByteBufs.create();
        new SyncRaceDefsS2CPacket(definitions).write(buf);
        ServerPlayNetworking.send(player, SYNC_RACE_DEFS_S2C, buf);
    }

    public static void broadcastPlayerRaces(MinecraftServer server) {
        broadcastPlayerRaces(server, null);
    }

    // DISCONNECT fires while the leaving player is still in the player list, so it is skipped here.
    private static void broadcastPlayerRaces(MinecraftServer server, class_3222 leaving) {
        if (server == null) {
            return;
        }

        // LinkedHashMap keeps player-list order. Players whose normalized race is "none" are
        // omitted, so the map lists only players who have a race.
        Map<UUID, String> snapshot = new LinkedHashMap<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player != leaving && player instanceof IRaceData raceData) {
                String raceId = RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId());
                if (!"none".equals(raceId)) {
                    snapshot.put(player.method_5667(), raceId);
                }
            }
        }

        // The packet is built once, and each recipient gets its own freshly written buffer.
        SyncPlayerRacesS2CPacket packet = new SyncPlayerRacesS2CPacket(snapshot);
        for (class_3222 recipient : server.method_3760().method_14571()) {
            if (recipient == leaving || !ServerPlayNetworking.canSend(recipient, SYNC_PLAYER_RACES_S2C)) {
                continue;
            }
            class_2540 buf = PacketByteBufs.create();
            packet.write(buf);
            ServerPlayNetworking.send(recipient, SYNC_PLAYER_RACES_S2C, buf);
        }
    }

    public static void sendVampireBiteAnimation(class_3222 player, class_1309 target) {
        if (player == null || target == null || !ServerPlayNetworking.canSend(player, VAMPIRE_BITE_ANIMATION_S2C)) {
            return;
        }

        // Sent only to the biting player. The payload is just the target's method_5628 value.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(target.method_5628());
        ServerPlayNetworking.send(player, VAMPIRE_BITE_ANIMATION_S2C, buf);
    }

    private static void handleSelectRace(class_3222 player, SelectRaceC2SPacket packet) {
        // Checks run in this order. An unknown id is logged and dropped with no reply. An
        // unselectable id gets a message and a sync attempt. A player who already holds a race,
        // for example "vampire", must pass method_5687(2) to switch; otherwise they get the
        // requires_admin message and keep their race.
        String raceId = RaceIds.normalizeRaceId(packet.raceId());
        if (!RaceRegistry.isValid(raceId)) {
            ElderOrigins.LOGGER.warn("Rejected invalid race id '{}' from player '{}'", packet.raceId(), player.method_7334().getName());
            return;
        }

        if (!RaceRegistry.isSelectable(raceId)) {
            player.method_7353(class_2561.method_43471("message.elderorigins.race_not_available"), true);
            sendSync(player);
            return;
        }

        IRaceData raceData = (IRaceData) player;
        String currentRace = RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId());
        if (!"none".equals(currentRace) && !player.method_5687(2)) {
            player.method_7353(class_2561.method_43471("message.elderorigins.race_selection_requires_admin"), true);
            sendSync(player);
            return;
        }

        commitRaceChange(player, raceId);
    }

    /**
     * Commits a validated race change, shared by race selection and the race command. Returns
     * false when the new size profile could not be applied and the change was rolled back.
     */
    public static boolean commitRaceChange(class_3222 player, String raceId) {
        // The previous cooldowns and effect ids are captured before they are cleared, so that a
        // failed size change can restore them.
        IRaceData raceData = (IRaceData) player;
        String currentRace = RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId());
        Map<String, Long> previousCooldowns = raceData.elderorigins$getCooldowns();
        Set<String> previousEffects = raceData.elderorigins$getRacialEffectIds();

        // The new race starts with no cooldowns and no racial effect ids.
        raceData.elderorigins$setRaceId(raceId);
        raceData.elderorigins$setCooldowns(Map.of());
        raceData.elderorigins$setRacialEffectIds(Set.of());

        // Leaving vampire ends bat form, while a vampire-to-vampire selection keeps it.
        if ("vampire".equals(currentRace) && !"vampire".equals(raceId)) {
            VampireBatForm.clear(player);
        }

        // Dimensions are refreshed only when the size profile differs. If the refresh fails, the
        // race, cooldowns and effects are restored, the old size is refreshed again, and the
        // player gets a forced sync and a message.
        if (RaceDimensions.didDimensionProfileChange(currentRace, raceId)
                && !RaceDimensions.refreshDimensionsWithSafety(player)) {
            raceData.elderorigins$setRaceId(currentRace);
            raceData.elderorigins$setCooldowns(previousCooldowns);
            raceData.elderorigins$setRacialEffectIds(previousEffects);
            RaceDimensions.refreshDimensionsWithSafety(player);
            player.method_7353(class_2561.method_43471("message.elderorigins.race_not_available"), true);
            sendSyncForce(player);
            return false;
        }

        // On success, effects are refreshed for the new race. Old-race rewards are removed before
        // new-race rewards are granted. A forced sync and a broadcast then tell this client and
        // everyone else.
        RaceEffects.refreshPersistentRaceState(player);
        RaceRewardHandler.removeRaceRewards(player, currentRace, raceId);
        RaceRewardHandler.tryGrantRaceReward(player, raceId);
        sendSyncForce(player);
        broadcastPlayerRaces(player.method_5682());
        return true;
    }

    private static void handleUseAbility(class_3222 player, UseAbilityC2SPacket packet) {
        // The request is ignored silently unless the ability equals the one RaceRegistry assigns
        // to the player's race.
        String abilityId = RaceIds.normalizeAbilityId(packet.abilityId());
        IRaceData raceData = (IRaceData) player;
        String raceId = raceData.elderorigins$getRaceId();
        String expectedAbility = RaceRegistry.abilityForRace(raceId);
        if (expectedAbility == null || !expectedAbility.equals(abilityId)) {
            return;
        }

        long gameTime = player.method_37908().method_8510();
        String cooldownKey = "ability:" + abilityId;

        // When toggleActive reports true, the handler only starts the active cooldown (if above
        // zero) and syncs, without applying the ability.
        if (AbilityRegistry.toggleActive(player, abilityId)) {
            int cooldownTicks = RaceRegistry.activeCooldownTicksForAbility(abilityId);
            if (cooldownTicks > 0) {
                raceData.elderorigins$setCooldownForTicks(cooldownKey, gameTime, cooldownTicks);
            }
            sendSync(player);
            return;
        }

        // An ability that is still active after the toggle check is not applied again.
        if (AbilityRegistry.isActive(player, abilityId)) {
            sendSync(player);
            return;
        }

        if (!raceData.elderorigins$isCooldownReady(cooldownKey, gameTime)) {
            long remainingTicks = Math.max(0L, raceData.elderorigins$getCooldown(cooldownKey) - gameTime);
            // The remaining time is rounded up to whole seconds, with a floor of 1. For example,
            // 21 ticks left gives (21+19)/20 = 2 seconds, and 0 ticks gives 1.
            long remainingSeconds = Math.max(1L, (remainingTicks + 19L) / 20L);
            String messageKey = "cooldown_msg:" + player.method_5667();
            // The message appears at most once per 1200 ms per player, but the request is dropped
            // either way.
            if (LogRateLimiter.shouldLog(messageKey, COOLDOWN_MESSAGE_INTERVAL_MS)) {
                player.method_7353(class_2561.method_43469("message.elderorigins.ability_on_cooldown_seconds", remainingSeconds), true);
            }
            return;
        }

        AbilityResult applied = applyAbility(player, abilityId);

        if (!applied.success()) {
            if (applied.message() != null) {
                player.method_7353(applied.message(), true);
            }
            sendSync(player);
            return;
        }

        // A cooldown starts only if the ability did not leave itself active. applyAbility has
        // already swapped a non-positive cooldown for the ability's default, so the registry's
        // active cooldown is used only when that default is also not positive.
        if (!AbilityRegistry.isActive(player, abilityId)) {
            int cooldownTicks = applied.cooldownTicks() > 0 ? applied.cooldownTicks() : RaceRegistry.activeCooldownTicksForAbility(abilityId);
            raceData.elderorigins$setCooldownForTicks(cooldownKey, gameTime, cooldownTicks);
        }
        sendSync(player);
    }

    private static AbilityResult applyAbility(class_3222 player, String abilityId) {
        // Unknown ids are logged and fail without a message. A success without a positive cooldown
        // becomes a success that uses the ability's default cooldown.
        String normalizedAbilityId = RaceIds.normalizeAbilityId(abilityId);
        Ability ability = AbilityRegistry.byId(normalizedAbilityId).orElse(null);
        if (ability == null) {
            ElderOrigins.LOGGER.warn("Rejected unknown ability id '{}' from player '{}'", normalizedAbilityId, player.method_7334().getName());
            return AbilityResult.failed();
        }

        AbilityResult applied = ability.apply(player);
        if (!applied.success()) {
            return applied;
        }

        if (applied.cooldownTicks() <= 0) {
            return AbilityResult.success(ability.defaultCooldownTicks());
        }
        return applied;
    }

    private static void handleHello(class_3222 player, HelloC2SPacket packet) {
        // Every decoded hello gets a reply. The mismatch flag is true when the client's protocol
        // version differs from the server's.
        boolean protocolMismatch = packet.protocolVersion() != ElderOrigins.PROTOCOL_VERSION;
        sendHello(player, protocolMismatch);
    }

    public static void sendHello(class_3222 player, boolean protocolMismatch) {
        if (!ServerPlayNetworking.canSend(player, HELLO_S2C)) {
            return;
        }

        // The allowlist is copied into a LinkedHashSet, which keeps its iteration order for the
        // packet.
        HelloS2CPacket packet = new HelloS2CPacket(
                ElderOrigins.PROTOCOL_VERSION,
                ElderOrigins.modVersion(),
                protocolMismatch,
                ServerConfigSnapshot.fromCurrentServerConfig(),
                new LinkedHashSet<>(ElderOriginsConfig.selectableRaceAllowlist())
        );

        class_2540 buf = PacketByteBufs.create();
        packet.write(buf);
        ServerPlayNetworking.send(player, HELLO_S2C, buf);
    }

    /**
     * Repairs stored race data in place. The race id is rewritten only if normalizing changes it,
     * and null cooldown or effect collections are replaced with empty ones. A race of "none" is
     * cleared of cooldowns and effects, and dwarf races lose two effects, but only hidden
     * instances of them.
     */
    private static void sanitizeRaceState(class_3222 player) {
        if (!(player instanceof IRaceData raceData)) {
            return;
        }

        String normalizedRaceId = RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId());
        if (!normalizedRaceId.equals(raceData.elderorigins$getRaceId())) {
            raceData.elderorigins$setRaceId(normalizedRaceId);
        }

        Map<String, Long> cooldowns = raceData.elderorigins$getCooldownsInternal();
        if (cooldowns == null) {
            raceData.elderorigins$setCooldowns(Map.of());
        }

        Set<String> racialEffects = raceData.elderorigins$getRacialEffectIdsInternal();
        if (racialEffects == null) {
            raceData.elderorigins$setRacialEffectIds(Set.of());
        }

        if ("none".equals(normalizedRaceId)) {
            raceData.elderorigins$setCooldowns(Map.of());
            raceData.elderorigins$setRacialEffectIds(Set.of());
        }

        if (RaceDimensions.isDwarfRace(normalizedRaceId)) {
            removeHiddenEffect(player, class_1294.field_5917);
            removeHiddenEffect(player, class_1294.field_5907);
        }
    }

    // Only removes the effect when it is ambient and shows neither particles nor an icon.
    private static void removeHiddenEffect(class_3222 player, class_1291 effect) {
        class_1293 existing = player.method_6112(effect);
        if (existing == null) {
            return;
        }

        // All three conditions must hold, so a visible instance of the same effect is kept.
        if (existing.method_5591() && !existing.method_5581() && !existing.method_5592()) {
            player.method_6016(effect);
        }
    }
}
