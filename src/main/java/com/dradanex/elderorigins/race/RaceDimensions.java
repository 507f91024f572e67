/*
 * Computes race-specific hitbox sizes and keeps the player's actual box in step with them.
 * scaleDimensions gives a fixed bat-sized box to vampires whose bat-form state is still running.
 * It shortens dwarves and leaves everyone else's size unchanged. After a size change,
 * refreshDimensionsWithSafety recomputes the box, and if the box collides it looks for a free
 * nearby spot and moves the player there. enforceCurrentDimensions rebuilds a box that no longer
 * matches the computed size.
 */
package com.dradanex.elderorigins.race;

import net.minecraft.class_1657;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

public final class RaceDimensions {
    public static final float DEFAULT_PLAYER_HEIGHT = 1.8f;
    public static final float DWARF_HEIGHT = 1.5f;
    /**
     * Equals 1.5 / 1.8, so scaling the default standing height gives exactly DWARF_HEIGHT.
     */
    public static final float DWARF_SCALE = 0.8333334f;
    public static final float VAMPIRE_BAT_WIDTH = 0.5f;
    public static final float VAMPIRE_BAT_HEIGHT = 0.9f;
    public static final float VAMPIRE_BAT_EYE_HEIGHT = 0.45f;
    
    /**
     * Sideways offset, in blocks, tried along each direction when searching for a free spot.
     */
    private static final double HORIZONTAL_STEP = 0.75;

    private RaceDimensions() {}

    public static boolean isDwarfRace(String raceId) {
        return "dwarf".equals(RaceIds.normalizeRaceId(raceId));
    }

    /**
     * Bat form is read as the VampireBatForm.STATE_KEY cooldown not yet being ready at the current
     * world time. Players who are not vampires never qualify.
     */
    public static boolean isVampireBatForm(class_1657 player) {
        if (player instanceof IRaceData raceData) {
            if (!"vampire".equals(RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()))) {
                return false;
            }
            return !raceData.elderorigins$isCooldownReady(VampireBatForm.STATE_KEY, player.method_37908().method_8510());
        }
        return false;
    }

    public static boolean hasCustomDimensions(String raceId) {
        return isDwarfRace(raceId);
    }

    /**
     * True when one race uses custom sizing and the other does not, which tells callers to refresh
     * the box. A null id normalizes to none, so a first application to a dwarf also returns true.
     */
    public static boolean didDimensionProfileChange(String previousRaceId, String nextRaceId) {
        return hasCustomDimensions(previousRaceId) != hasCustomDimensions(nextRaceId)
                || isDwarfRace(previousRaceId) != isDwarfRace(nextRaceId);
    }

    public static float scaleForRace(String raceId) {
        return isDwarfRace(raceId) ? DWARF_SCALE : 1.0f;
    }

    /**
     * Only height changes for dwarves, and the width factor stays 1.0. A zero or negative base
     * height is returned as is.
     */
    public static class_4048 scaleDimensions(class_1657 player, class_4050 pose, class_4048 originalDimensions) {
        if (player instanceof IRaceData raceData) {
            if (isVampireBatForm(player)) {
                return class_4048.method_18384(VAMPIRE_BAT_WIDTH, VAMPIRE_BAT_HEIGHT);
            }
            
            String raceId = raceData.elderorigins$getRaceId();
            if (!isDwarfRace(raceId)) {
                return originalDimensions;
            }
            float baseHeight = originalDimensions.field_18068;
            if (baseHeight <= 0.0f) {
                return originalDimensions;
            }
            // Pose field_18076 gets the fixed DWARF_HEIGHT, while other poses scale their own
            // height. For example, a 1.5 pose height becomes 1.25.
            float targetHeight = pose == class_4050.field_18076
                    ? DWARF_HEIGHT
                    : baseHeight * DWARF_SCALE;
            // If the height barely changes, the original object is returned instead of a rescaled
            // copy.
            if (Math.abs(targetHeight - baseHeight) <= 0.0001f) {
                return originalDimensions;
            }
            return originalDimensions.method_19539(1.0f, targetHeight / baseHeight);
        }
        return originalDimensions;
    }

    public static boolean refreshDimensionsWithSafety(class_3222 player) {
        return refreshDimensionsWithSafety(player, null);
    }

    /**
     * Returns true when the player ends in a non-colliding spot. Returns false when no candidate
     * was free, leaving the player where they were. A null player counts as success. When
     * safetyPose is given, its size is tested instead of the current pose's.
     */
    public static boolean refreshDimensionsWithSafety(class_3222 player, class_4050 safetyPose) {
        if (player == null) {
            return true;
        }
        // The box is recomputed first so that the collision test uses the new size.
        player.method_18382();
        if (isSafePosition(player, player.method_19538(), safetyPose)) {
            return true;
        }
        class_243 safePosition = findSafePosition(player, safetyPose);
        if (safePosition == null) {
            return false;
        }
        player.method_5859(safePosition.field_1352, safePosition.field_1351, safePosition.field_1350);
        // The box is recomputed again at the moved position, and the final check confirms that
        // spot.
        player.method_18382();
        player.field_6037 = true;
        return isSafePosition(player, player.method_19538(), safetyPose);
    }

    public static void enforceCurrentDimensions(class_3222 player) {
        if (player == null) {
            return;
        }
        // Only bat-form vampires and dwarves are enforced here.
        if (!isVampireBatForm(player) && !isDwarfRace(((IRaceData)player).elderorigins$getRaceId())) {
            return;
        }
        class_4050 pose = player.method_18376();
        class_4048 dimensions = player.method_18377(pose);
        class_238 box = player.method_5829();
        // A box within 0.01 of both the computed height and width is left alone, so it is not
        // rebuilt every pass.
        if (Math.abs(box.method_17940() - dimensions.field_18068) <= 0.01
                && Math.abs(box.method_17939() - dimensions.field_18067) <= 0.01) {
            return;
        }

        class_243 pos = player.method_19538();
        player.method_5857(dimensions.method_30231(pos.field_1352, pos.field_1351, pos.field_1350));
        player.field_6037 = true;
    }

    /**
     * Candidates are tried in a fixed order: the origin, then 1 to 3 blocks up, then for each
     * direction the spot 0.75 away followed by that spot raised 1 to 3 blocks. The first free
     * candidate wins, and null means none was free.
     */
    private static class_243 findSafePosition(class_3222 player, class_4050 safetyPose) {
        class_243 origin = player.method_19538();
        if (isSafePosition(player, origin, safetyPose)) {
            return origin;
        }

        for (int dy = 1; dy <= 3; dy++) {
            class_243 above = origin.method_1031(0.0, dy, 0.0);
            if (isSafePosition(player, above, safetyPose)) {
                return above;
            }
        }

        for (class_2350 direction : class_2350.class_2353.field_11062) {
            double dx = direction.method_10148() * HORIZONTAL_STEP;
            double dz = direction.method_10165() * HORIZONTAL_STEP;
            class_243 horizontal = origin.method_1031(dx, 0.0, dz);
            if (isSafePosition(player, horizontal, safetyPose)) {
                return horizontal;
            }
            for (int dy = 1; dy <= 3; dy++) {
                class_243 shifted = origin.method_1031(dx, dy, dz);
                if (isSafePosition(player, shifted, safetyPose)) {
                    return shifted;
                }
            }
        }

        return null;
    }

    private static boolean isSafePosition(class_3222 player, class_243 pos) {
        return isSafePosition(player, pos, null);
    }

    /**
     * The test places a box built from the pose's dimensions at pos rather than using the player's
     * current box, and asks the world whether it is free of collisions.
     */
    private static boolean isSafePosition(class_3222 player, class_243 pos, class_4050 safetyPose) {
        class_4050 pose = safetyPose != null ? safetyPose : player.method_18376();
        class_4048 dimensions = player.method_18377(pose);
        return player.method_37908().method_8587(player, dimensions.method_30231(pos.field_1352, pos.field_1351, pos.field_1350));
    }
}
