/*
 * Chooses which texture to draw for a race on the selection and profile screens by trying an
 * ordered list of candidates and returning the first that exists and passes GuiTextureUtil's
 * renderability check. Candidates come from the race's UI definition (portrait string and icon id)
 * and from default paths built from the normalized race id. Each candidate is first normalized to
 * sit under textures/, and it is dropped if it is a JPG. Selection portraits fall back to icons
 * and selection icons fall back to portraits, while a profile portrait never uses a texture equal
 * to the race's selection icon. When nothing qualifies, a fixed unknown portrait or RaceRegistry's
 * unknown icon is returned.
 */
package com.dradanex.elderorigins.client.util;

import com.dradanex.elderorigins.client.ClientRaceDefinitions;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class RaceTextureResolver {
    private static final Logger LOGGER = LoggerFactory.getLogger("elderorigins/race-texture-resolver");
    private static final class_2960 UNKNOWN_PORTRAIT = new class_2960("elderorigins", "textures/gui/races/portraits/unknown.png");
    private static final class_2960 UNKNOWN_ICON = RaceRegistry.unknownTexture();
    private static final long WARN_INTERVAL_MILLIS = 15_000L;
    private static final Map<String, Long> WARN_LOG_TIMES = new ConcurrentHashMap<>();

    private RaceTextureResolver() {
    }

    public static class_2960 getSelectionPortrait(class_310 minecraft, ClientRaceDefinitions.RaceUiDefinition race) {
        if (minecraft == null || race == null) {
            return UNKNOWN_PORTRAIT;
        }

        class_2960 explicitPortrait = parsePortrait(race);
        class_2960 defaultPortrait = defaultPortrait(race.id());
        class_2960 explicitIcon = race.iconTexture();
        class_2960 defaultIcon = defaultIcon(race.id());

        // Order is explicit portrait, default portrait, explicit icon, then default icon; null
        // entries such as a blank portrait string are skipped inside firstRenderable.
        return firstRenderable(minecraft, race.id(), "selection_portrait", UNKNOWN_PORTRAIT,
                explicitPortrait,
                defaultPortrait,
                explicitIcon,
                defaultIcon
        );
    }

    public static class_2960 getSelectionIcon(class_310 minecraft, ClientRaceDefinitions.RaceUiDefinition race) {
        if (minecraft == null || race == null) {
            return UNKNOWN_ICON;
        }

        class_2960 explicitIcon = race.iconTexture();
        class_2960 defaultIcon = defaultIcon(race.id());
        class_2960 explicitPortrait = parsePortrait(race);
        class_2960 defaultPortrait = defaultPortrait(race.id());

        // Same four candidates as the selection portrait, but with the icons tried first.
        return firstRenderable(minecraft, race.id(), "selection_icon", UNKNOWN_ICON,
                explicitIcon,
                defaultIcon,
                explicitPortrait,
                defaultPortrait
        );
    }

    public static class_2960 getProfilePortrait(class_310 minecraft, ClientRaceDefinitions.RaceUiDefinition race) {
        if (minecraft == null || race == null) {
            return UNKNOWN_PORTRAIT;
        }

        class_2960 explicitPortrait = parseProfilePortrait(race);
        class_2960 defaultPortrait = defaultPortrait(race.id());
        // Icons are never offered here, so after the two portraits the only remaining result is
        // the unknown portrait.
        return firstRenderable(minecraft, race.id(), "profile_portrait", UNKNOWN_PORTRAIT,
                explicitPortrait,
                defaultPortrait
        );
    }

    public static boolean isSelectionIconTexture(ClientRaceDefinitions.RaceUiDefinition race, class_2960 texture) {
        if (race == null || texture == null) {
            return false;
        }

        // Both sides are normalized before comparing, so "gui/races/elf.png" and
        // "textures/gui/races/elf.png" in the same namespace count as equal; the slot label only
        // affects log messages.
        class_2960 normalizedTexture = normalizeTexturePath(race.id(), "profile_portrait_check", texture);
        if (normalizedTexture == null) {
            return false;
        }

        class_2960 explicitIcon = normalizeTexturePath(race.id(), "selection_icon", race.iconTexture());
        class_2960 fallbackIcon = normalizeTexturePath(race.id(), "selection_icon_default", defaultIcon(race.id()));
        return normalizedTexture.equals(explicitIcon) || normalizedTexture.equals(fallbackIcon);
    }

    public static class_2960 unknownPortrait() {
        return UNKNOWN_PORTRAIT;
    }

    public static class_2960 unknownIcon() {
        return UNKNOWN_ICON;
    }

    private static class_2960 defaultIcon(String raceId) {
        String normalizedRaceId = RaceIds.normalizeRaceId(raceId);
        // If RaceIds.normalizeRaceId returns "elf", this builds
        // elderorigins:textures/gui/races/elf.png.
        return new class_2960("elderorigins", "textures/gui/races/" + normalizedRaceId + ".png");
    }

    private static class_2960 defaultPortrait(String raceId) {
        String normalizedRaceId = RaceIds.normalizeRaceId(raceId);
        return new class_2960("elderorigins", "textures/gui/races/portraits/" + normalizedRaceId + ".png");
    }

    private static class_2960 parsePortrait(ClientRaceDefinitions.RaceUiDefinition race) {
        // A blank portrait string means the race has no explicit portrait.
        if (race.portraitTexture().isBlank()) {
            return null;
        }
        return class_2960.method_12829(race.portraitTexture());
    }

    private static class_2960 parseProfilePortrait(ClientRaceDefinitions.RaceUiDefinition race) {
        class_2960 portrait = parsePortrait(race);
        if (portrait == null) {
            return null;
        }

        class_2960 normalizedPortrait = normalizeTexturePath(race.id(), "profile_portrait", portrait);
        if (normalizedPortrait == null) {
            return null;
        }

        // A portrait equal to the selection icon is dropped, so getProfilePortrait moves on to the
        // default portrait.
        if (isSelectionIconTexture(race, normalizedPortrait)) {
            warnRateLimited("profile-icon:" + race.id() + ":" + normalizedPortrait,
                    "Race {} profile portrait points to selection icon {}, using default profile portrait fallback",
                    race.id(),
                    normalizedPortrait);
            return null;
        }
        return normalizedPortrait;
    }

    private static class_2960 firstRenderable(class_310 minecraft,
                                              String raceId,
                                              String slot,
                                              class_2960 fallback,
                                              class_2960... candidates) {
        for (class_2960 candidate : candidates) {
            class_2960 normalized = normalizeTexturePath(raceId, slot, candidate);
            if (normalized == null) {
                continue;
            }
            boolean exists = GuiTextureUtil.resourceExists(minecraft, normalized);
            // Only canRender decides; exists is computed just for the debug line. A present PNG
            // that fails to decode still counts as renderable, because GuiTextureUtil then reports
            // the 256x256 default size.
            boolean canRender = GuiTextureUtil.canRender(minecraft, normalized);
            LOGGER.debug("Race {} {} candidate={} exists={} renderable={}", raceId, slot, normalized, exists, canRender);
            if (canRender) {
                return normalized;
            }
        }

        // The fallback is normalized too; the warning and the raw return are reached only when the
        // fallback itself is null or a JPG.
        class_2960 fallbackNormalized = normalizeTexturePath(raceId, slot, fallback);
        if (fallbackNormalized != null) {
            return fallbackNormalized;
        }
        warnRateLimited("missing:" + raceId + ":" + slot,
                "Missing {} texture for race {}, fallback={}",
                slot,
                raceId,
                fallback);
        return fallback;
    }

    // Prefixes "textures/" when missing; returns null for JPG textures, which the GUI cannot render.
    private static class_2960 normalizeTexturePath(String raceId, String slot, class_2960 texture) {
        if (texture == null) {
            return null;
        }

        String normalizedPath = texture.method_12832();
        // For example, elderorigins:gui/races/elf.png becomes
        // elderorigins:textures/gui/races/elf.png, a warning is logged, and the namespace is kept.
        if (!normalizedPath.startsWith("textures/")) {
            normalizedPath = "textures/" + normalizedPath;
            warnRateLimited("path:" + raceId + ":" + slot + ":" + texture,
                    "Race {} {} path missing textures/: {} -> {}:{}",
                    raceId,
                    slot,
                    texture,
                    texture.method_12836(),
                    normalizedPath);
        }

        String lower = normalizedPath.toLowerCase(Locale.ROOT);
        // The JPG test runs on the prefixed path and ignores case, so ".JPEG" is rejected too.
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            warnRateLimited("jpg:" + raceId + ":" + slot + ":" + texture,
                    "Race {} {} references JPG (unsupported for GUI), falling back: {}", raceId, slot, texture);
            return null;
        }

        return new class_2960(texture.method_12836(), normalizedPath);
    }

    private static void warnRateLimited(String key, String message, Object... args) {
        long now = System.currentTimeMillis();
        Long last = WARN_LOG_TIMES.get(key);
        // Keys combine the problem type, race id, slot and texture, so each distinct problem gets
        // its own 15-second window.
        if (last != null && now - last < WARN_INTERVAL_MILLIS) {
            return;
        }
        WARN_LOG_TIMES.put(key, now);
        LOGGER.warn(message, args);
    }
}
