/*
 * Chooses the skin texture to draw for a client-side player. It returns the race's skin from
 * ClientRaceDefinitions when the player has a race and that texture exists, and otherwise the skin
 * passed in. The race is looked up first in ClientPlayerRaceCache, keyed by player.method_5667(),
 * and then in the player's own IRaceData. Existence results and the set of textures already warned
 * about are both cached, and the reload listener clears both, so a resource pack change can turn
 * an override on or off.
 */
package com.dradanex.elderorigins.client.util;

import com.dradanex.elderorigins.client.ClientPlayerRaceCache;
import com.dradanex.elderorigins.client.ClientRaceDefinitions;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_742;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class PlayerSkinOverrideResolver {
    private static final Logger LOGGER = LoggerFactory.getLogger("elderorigins/player-skin-override");
    /**
     * Caches both found and not-found results per skin id, so a texture added later is seen only
     * after clearCaches.
     */
    private static final Map<class_2960, Boolean> RESOURCE_EXISTS = new ConcurrentHashMap<>();
    /**
     * Records skins already logged as missing, so each is warned once per cache lifetime; add
     * returns true only the first time.
     */
    private static final Set<class_2960> MISSING_WARNED = ConcurrentHashMap.newKeySet();
    private static final AtomicBoolean RELOAD_REGISTERED = new AtomicBoolean(false);

    private PlayerSkinOverrideResolver() {
    }

    public static class_2960 resolve(class_742 player, class_2960 fallbackSkin) {
        if (player == null || fallbackSkin == null) {
            return fallbackSkin;
        }

        String raceId = raceIdFor(player);
        // "none" means the player has no race, so the normal skin is kept.
        if ("none".equals(raceId)) {
            return fallbackSkin;
        }

        class_2960 raceSkin = ClientRaceDefinitions.playerSkinTexture(raceId);
        if (raceSkin == null) {
            return fallbackSkin;
        }

        if (!resourceExists(raceSkin)) {
            // A missing race skin never blocks rendering, because the fallback skin is returned
            // instead.
            if (MISSING_WARNED.add(raceSkin)) {
                LOGGER.warn("Missing race player skin texture: {}", raceSkin);
            }
            return fallbackSkin;
        }
        return raceSkin;
    }

    public static void registerReloadListener() {
        if (!RELOAD_REGISTERED.compareAndSet(false, true)) {
            return;
        }
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return new class_2960("elderorigins", "race_player_skin_cache");
            }

            @Override
            public void method_14491(class_3300 resourceManager) {
                PlayerSkinOverrideResolver.clearCaches();
            }
        });
    }

    /**
     * Also called by the reload listener, so existence checks and missing-skin warnings start over
     * after every resource reload.
     */
    public static void clearCaches() {
        RESOURCE_EXISTS.clear();
        MISSING_WARNED.clear();
    }

    private static String raceIdFor(class_742 player) {
        String cachedRace = ClientPlayerRaceCache.get(player.method_5667());
        // The cached race is used unless it is "none"; only then is the player's own race data
        // read, normalized through RaceIds.
        if (!"none".equals(cachedRace)) {
            return cachedRace;
        }
        if (player instanceof IRaceData raceData) {
            return RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId());
        }
        return "none";
    }

    private static boolean resourceExists(class_2960 location) {
        class_310 minecraft = class_310.method_1551();
        // This not-ready result is returned without being cached, so the lookup is tried again on
        // the next call.
        if (minecraft == null || minecraft.method_1478() == null) {
            return false;
        }
        return RESOURCE_EXISTS.computeIfAbsent(location, id -> minecraft.method_1478().method_14486(id).isPresent());
    }
}
