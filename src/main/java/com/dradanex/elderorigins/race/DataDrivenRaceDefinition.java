/*
 * Holds one race entry loaded from data. normalized() turns it into a bounded copy whose strings
 * and lists are never null: values are trimmed, length-capped and defaulted. Missing name and
 * description keys are derived from the id, and resource paths without a namespace get
 * elderorigins. Lists drop blank and duplicate items while keeping the order they were first seen.
 */
package com.dradanex.elderorigins.race;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.class_2960;

public record DataDrivenRaceDefinition(
    String id,
    String displayNameKey,
    String descriptionKey,
    List<String> positiveKeys,
    List<String> negativeKeys,
    String abilityId,
    boolean selectable,
    String icon,
    String portrait,
    String playerSkin,
    List<String> tags
) {
    public static final int MAX_RACES = 128;
    public static final int MAX_ID_LENGTH = 64;
    public static final int MAX_ABILITY_ID_LENGTH = 64;
    public static final int MAX_KEY_LENGTH = 128;
    public static final int MAX_PATH_LENGTH = 128;
    public static final int MAX_LIST_SIZE = 16;

    /**
     * Returns null when the id normalizes to "none", so callers must skip that entry. For an id
     * that normalizes to elf, a blank display key becomes race.elderorigins.elf.name.
     */
    public DataDrivenRaceDefinition normalized() {
        String normalizedId = RaceIds.normalizeRaceId(id);
        if ("none".equals(normalizedId)) {
            return null;
        }

        return new DataDrivenRaceDefinition(
            limit(normalizedId, MAX_ID_LENGTH),
            limit(fallback(displayNameKey, "race.elderorigins." + normalizedId + ".name"), MAX_KEY_LENGTH),
            limit(fallback(descriptionKey, "race.elderorigins." + normalizedId + ".description.1"), MAX_KEY_LENGTH),
            normalizeList(positiveKeys, MAX_KEY_LENGTH),
            normalizeList(negativeKeys, MAX_KEY_LENGTH),
            limit(RaceIds.normalizeAbilityId(abilityId), MAX_ABILITY_ID_LENGTH),
            selectable,
            normalizeResourcePath(icon),
            normalizeResourcePath(portrait),
            normalizeResourcePath(playerSkin),
            normalizeList(tags, MAX_ID_LENGTH)
        );
    }

    /**
     * icons/elf.png becomes elderorigins:icons/elf.png. Blank input or a null result from
     * class_2960.method_12829 yields an empty string.
     */
    private static String normalizeResourcePath(String value) {
        String trimmed = limit(value, MAX_PATH_LENGTH);
        if (trimmed.isEmpty()) {
            return "";
        }

        String candidate = trimmed.contains(":") ? trimmed : "elderorigins:" + trimmed;
        class_2960 parsed = class_2960.method_12829(candidate);
        return parsed != null ? parsed.toString() : "";
    }

    /**
     * Keeps at most MAX_LIST_SIZE distinct non-blank items. Items are compared after trimming, so
     * ["a", " a ", "", "b"] gives ["a", "b"]. The size check follows the add, so the list stops at
     * exactly 16.
     */
    private static List<String> normalizeList(List<String> raw, int maxItemLength) {
        if (raw == null || raw.isEmpty()) {
            return List.of();
        }

        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String value : raw) {
            String bounded = limit(value, maxItemLength);
            if (bounded.isEmpty()) {
                continue;
            }
            normalized.add(bounded);
            if (normalized.size() >= MAX_LIST_SIZE) {
                break;
            }
        }
        return new ArrayList<>(normalized);
    }

    /**
     * Only a blank value takes the fallback; a given value is trimmed and capped.
     */
    private static String fallback(String value, String fallback) {
        String bounded = limit(value, MAX_KEY_LENGTH);
        return bounded.isEmpty() ? fallback : bounded;
    }

    /**
     * Null and blank become "". Trimming happens before the cut, so surrounding whitespace never
     * uses up the length limit.
     */
    private static String limit(String value, int maxLength) {
        if (value == null) {
            return "";
        }

        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return "";
        }

        return trimmed.length() > maxLength ? trimmed.substring(0, maxLength) : trimmed;
    }
}
