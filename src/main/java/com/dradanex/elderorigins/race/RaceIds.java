/*
 * Normalizes race and ability ids to a lowercase form. A race id loses everything up to its last
 * colon and falls back to none when nothing is left, so " Mod:Dwarf " becomes dwarf and "mod:"
 * becomes none.
 */
package com.dradanex.elderorigins.race;

import java.util.Locale;

public final class RaceIds {
    public static final String NONE = "none";

    private RaceIds() {
    }

    public static String normalizeRaceId(String id) {
        if (id == null || id.isBlank()) {
            return NONE;
        }

        String normalized = id.trim();
        int separator = normalized.lastIndexOf(':');
        if (separator >= 0) {
            // A trailing colon leaves an empty name, which the next steps turn into NONE.
            normalized = separator + 1 < normalized.length() ? normalized.substring(separator + 1) : "";
        }

        normalized = normalized.trim().toLowerCase(Locale.ROOT);
        return normalized.isEmpty() ? NONE : normalized;
    }

    public static String normalizeAbilityId(String id) {
        if (id == null || id.isBlank()) {
            return "";
        }
        // Ability ids keep any namespace and are only trimmed and lowercased.
        return id.trim().toLowerCase(Locale.ROOT);
    }
}
