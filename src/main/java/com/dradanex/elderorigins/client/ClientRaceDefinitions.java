/*
 * Holds the race definitions synced from the server and turns them, or the built-in RaceRegistry
 * races when none are synced, into RaceUiDefinition records for the race GUI. set builds fresh
 * id-sorted maps of definitions and parsed player-skin locations, swaps them in whole through
 * volatile fields, and bumps revision only when their contents differ, so screens can poll
 * revision to know when to rebuild. byId, availableForSelection and playerSkinTexture read those
 * maps and prefer server data. fromServer and parseTexture repair texture strings and fall back to
 * default paths under textures/gui/races when a value is blank, unparseable, a JPG, or a portrait
 * that repeats the icon.
 */
package com.dradanex.elderorigins.client;

import com.dradanex.elderorigins.race.DataDrivenRaceDefinition;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores server-synced race definitions for custom GUI.
 */
@Environment(EnvType.CLIENT)
public final class ClientRaceDefinitions {

    private static final Logger LOGGER = LoggerFactory.getLogger("elderorigins/client-race-defs");

    /**
     * Both maps are only ever replaced as a whole in set, never mutated in place, so a reader that
     * takes one reference sees a complete map.
     */
    private static volatile Map<String, DataDrivenRaceDefinition> serverDefs = Map.of();
    private static volatile Map<String, class_2960> serverPlayerSkinTextures = Map.of();
    /**
     * Starts at 0 and grows by one per effective change; a call to set with identical contents
     * leaves it unchanged.
     */
    private static volatile int revision = 0;

    private ClientRaceDefinitions() {
    }

    /**
     * Replaces the synced server race definitions and increments revision when they changed.
     */
    public static void set(Map<String, DataDrivenRaceDefinition> defs) {
        // Built fresh so the comparison with the current maps below can decide whether anything
        // changed.
        Map<String, DataDrivenRaceDefinition> next = new LinkedHashMap<>();
        Map<String, class_2960> nextPlayerSkins = new LinkedHashMap<>();
        if (defs != null) {
            // Null entries and blank ids are dropped, and sorting by id fixes the iteration order
            // of the linked maps, which availableForSelection then returns as-is. If two
            // definitions share an id, the one put later replaces the earlier.
            defs.values().stream()
                    .filter(def -> def != null && !def.id().isBlank())
                    .sorted(Comparator.comparing(DataDrivenRaceDefinition::id))
                    .forEach(def -> {
                        next.put(def.id(), def);
                        // Only skins that parse are kept, so a definition with a blank or invalid
                        // skin has an entry in next but none in nextPlayerSkins.
                        class_2960 playerSkin = parseTexture(def.id(), def.playerSkin(), "player_skin");
                        if (playerSkin != null) {
                            nextPlayerSkins.put(def.id(), playerSkin);
                        }
                    });
        }
        // Map equality compares contents, so resending the same definitions, or clearing when
        // already empty, does not bump revision.
        if (!next.equals(serverDefs) || !nextPlayerSkins.equals(serverPlayerSkinTextures)) {
            serverDefs = next;
            serverPlayerSkinTextures = nextPlayerSkins;
            revision++;
        }
    }

        /**
         * Clears all synced definitions.
         */
        public static void clear() {
        set(Map.of());
    }

        /**
         * Returns the definition revision, bumped on every change.
         */
        public static int revision() {
        return revision;
    }

    /**
     * Indicates whether server definitions are currently cached.
     */
    public static boolean hasServerDefinitions() {
        return !serverDefs.isEmpty();
    }

    /**
     * Returns races available for selection in the current client view.
     */
    public static List<RaceUiDefinition> availableForSelection() {
        // With no synced definitions, every built-in race RaceRegistry offers for selection is
        // shown, all marked selectable.
        if (serverDefs.isEmpty()) {
            List<RaceUiDefinition> fallback = new ArrayList<>();
            for (RaceRegistry.RaceDefinition race : RaceRegistry.availableForSelection()) {
                fallback.add(fromBuiltIn(race));
            }
            return fallback;
        }

        List<RaceUiDefinition> out = new ArrayList<>();
        for (DataDrivenRaceDefinition definition : serverDefs.values()) {
            // A server definition must both be flagged selectable and pass the client-side
            // RaceRegistry allow check.
            if (!definition.selectable() || !RaceRegistry.isClientRaceAllowed(definition.id())) {
                continue;
            }
            out.add(fromServer(definition));
        }
        return out;
    }

    /**
     * Resolves a UI definition by race ID with server data taking precedence.
     */
    public static Optional<RaceUiDefinition> byId(String raceId) {
        // Server data wins; only when no synced definition has the normalized id does it fall back
        // to RaceRegistry, which may give an empty Optional.
        String normalized = RaceIds.normalizeRaceId(raceId);
        DataDrivenRaceDefinition definition = serverDefs.get(normalized);
        if (definition != null) {
            return Optional.of(fromServer(definition));
        }

        return RaceRegistry.byId(normalized).map(ClientRaceDefinitions::fromBuiltIn);
    }

    /**
     * Resolves the race-specific player skin override.
     */
    public static class_2960 playerSkinTexture(String raceId) {
        String normalized = RaceIds.normalizeRaceId(raceId);
        // The normalized "none" id never has a skin.
        if ("none".equals(normalized)) {
            return null;
        }

        class_2960 serverTexture = serverPlayerSkinTextures.get(normalized);
        // The presence of a server definition decides the source, not the presence of a skin: a
        // synced race whose skin was blank or invalid returns null rather than the built-in skin.
        if (serverDefs.containsKey(normalized)) {
            return serverTexture;
        }

        return RaceRegistry.byId(normalized)
            .map(RaceRegistry.RaceDefinition::playerSkinTexture)
            .orElse(null);
    }

    /**
     * Builds the UI record for a synced definition; a missing or unusable icon falls back to the
     * default icon path.
     */
    private static RaceUiDefinition fromServer(DataDrivenRaceDefinition definition) {
        class_2960 icon = parseTexture(definition.id(), definition.icon(), "icon");
        if (icon == null) {
            icon = defaultIcon(definition.id());
        }

        class_2960 portraitLocation = parseTexture(definition.id(), definition.portrait(), "portrait");
        class_2960 normalizedPortrait = normalizeTexturePath(portraitLocation);
        class_2960 normalizedIcon = normalizeTexturePath(icon);
        class_2960 normalizedDefaultIcon = normalizeTexturePath(defaultIcon(definition.id()));

        // Example: portrait and icon both set to "gui/races/x.png" each parse to
        // elderorigins:textures/gui/races/x.png, match, and the portrait becomes the default
        // textures/gui/races/portraits/<id>.png. It also matches when the portrait equals the
        // default icon while a custom icon is set.
        if (normalizedPortrait != null
            && (normalizedPortrait.equals(normalizedIcon) || normalizedPortrait.equals(normalizedDefaultIcon))) {
            LOGGER.warn("Race {} portrait points to selection icon '{}'; forcing default profile portrait path",
                definition.id(),
                normalizedPortrait);
            portraitLocation = defaultPortrait(definition.id());
        }

        // Also covers a portrait that was blank, unparseable or a JPG.
        if (portraitLocation == null) {
            portraitLocation = defaultPortrait(definition.id());
        }
        // The portrait is passed on as the string form of the location, unlike the icon, which
        // stays a class_2960.
        String portrait = portraitLocation.toString();

        // The single description key becomes a one-element list, and the skin comes from the map
        // built in set, so it may be null.
        return new RaceUiDefinition(
                definition.id(),
                definition.displayNameKey(),
                List.of(definition.descriptionKey()),
                definition.positiveKeys(),
                definition.negativeKeys(),
                definition.abilityId(),
                definition.selectable(),
            icon,
            portrait,
            serverPlayerSkinTextures.get(definition.id())
        );
    }

    /**
     * Built-in races are always marked selectable, keep their own icon and skin, and get the
     * default portrait path.
     */
    private static RaceUiDefinition fromBuiltIn(RaceRegistry.RaceDefinition race) {
        return new RaceUiDefinition(
                race.id(),
                race.displayNameKey(),
                race.descriptionKeys(),
                race.positiveKeys(),
                race.negativeKeys(),
                race.activeAbilityId(),
                true,
                race.textureId(),
                defaultPortrait(race.id()).toString(),
                race.playerSkinTexture()
        );
    }

    /**
     * Both default paths put the normalized id into a fixed elderorigins path under
     * textures/gui/races.
     */
    private static class_2960 defaultIcon(String raceId) {
        return new class_2960("elderorigins",
                "textures/gui/races/" + RaceIds.normalizeRaceId(raceId) + ".png");
    }

    private static class_2960 defaultPortrait(String raceId) {
        return new class_2960("elderorigins",
            "textures/gui/races/portraits/" + RaceIds.normalizeRaceId(raceId) + ".png");
    }

    /**
     * Returns null for any value that can't be used, leaving callers to pick a fallback. A value
     * without a colon gets the elderorigins namespace, and a path missing textures/ gets it
     * prepended with a warning: "gui/foo.png" becomes elderorigins:textures/gui/foo.png. The JPG
     * check ignores case, so "mymod:textures/a.JPEG" yields null. slot only labels log messages.
     */
    private static class_2960 parseTexture(String raceId, String value, String slot) {
        if (value == null || value.isBlank()) {
            return null;
        }

        String trimmed = value.trim();
        String candidate = trimmed.contains(":") ? trimmed : ("elderorigins:" + trimmed);
        // A null result from method_12829 is treated as an unparseable value.
        class_2960 parsed = class_2960.method_12829(candidate);
        if (parsed == null) {
            LOGGER.warn("Invalid {} texture path for race {}: '{}'", slot, raceId, value);
            return null;
        }

        String normalizedPath = parsed.method_12832();
        if (!normalizedPath.startsWith("textures/")) {
            normalizedPath = "textures/" + normalizedPath;
            LOGGER.warn("Race {} {} texture path missing 'textures/': '{}' -> '{}:{}'",
                raceId,
                slot,
                value,
                parsed.method_12836(),
                normalizedPath);
        }

        String lowerPath = normalizedPath.toLowerCase(Locale.ROOT);
        if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
            LOGGER.warn("Race {} {} texture uses JPG (unsupported for GUI), falling back: '{}'", raceId, slot, value);
            return null;
        }

        return new class_2960(parsed.method_12836(), normalizedPath);
    }

    /**
     * Adds the textures/ prefix when the path lacks it so two locations compare on equal terms;
     * null passes through.
     */
    private static class_2960 normalizeTexturePath(class_2960 texture) {
        if (texture == null) {
            return null;
        }
        String path = texture.method_12832();
        if (path.startsWith("textures/")) {
            return texture;
        }
        return new class_2960(texture.method_12836(), "textures/" + path);
    }

    /**
     * Client UI view model for a race entry.
     */
    @Environment(EnvType.CLIENT)
    public record RaceUiDefinition(
        String id,
        String displayNameKey,
        List<String> descriptionKeys,
        List<String> positiveKeys,
        List<String> negativeKeys,
        String abilityId,
        boolean selectable,
        class_2960 iconTexture,
        String portraitTexture,
        @Nullable class_2960 playerSkinTexture
    ) {
        /**
         * Returns whether this race exposes an active ability ID.
         */
        public boolean hasActiveAbility() {
            // A null or blank ability id counts as no ability.
            return abilityId != null && !abilityId.isBlank();
        }

        @Override
        @Nullable
        public class_2960 playerSkinTexture() {
            return playerSkinTexture;
        }
    }

}
