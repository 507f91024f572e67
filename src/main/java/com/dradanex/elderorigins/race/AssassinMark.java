/*
 * Runs a server-side mark ability. activate picks a target within TARGET_RANGE, records a mark
 * keyed by the target's UUID, spawns a marker entity above it and teleports the player to a free
 * spot behind it. Two static maps hold the shared state: MARKS ties each marked target to its
 * attacker, expiry and marker, and CUTS counts sword-hit stacks per target. The end-of-tick
 * handler added by register() moves markers with their targets and drops stale entries, so
 * register() has to run before marks behave correctly. applyMarkedStrike reads MARKS to scale
 * damage, and handleSwordHit feeds applyCut, which turns CUTS_TO_BLEED quick cuts into a bleed.
 */
package com.dradanex.elderorigins.race;

import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.item.ModItems;
import com.dradanex.elderorigins.mixin.ArmorStandAccessor;
import com.dradanex.elderorigins.sound.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Never instantiated. Both maps are keyed by target UUID, so a target holds at most one mark and
 * one cut record at a time, and a newer writer replaces the older one.
 */
public final class AssassinMark {
    private static final double TARGET_RANGE = 16.0;
    /**
     * Minimum cosine between the normalized look vector and the direction to a candidate's eye
     * point for it to count as in view; 0.92 allows roughly 23 degrees off the look axis.
     */
    private static final double LOOK_PRIORITY_DOT = 0.92;
    /**
     * Base gap behind the target. findTeleportPosition adds half of target.method_17681(), so a
     * value of 0.6 gives 1.45 + 0.3 = 1.75.
     */
    private static final double TELEPORT_BACK_DISTANCE = 1.45;
    /**
     * Each cut resets its record's expiry to now + 140, so consecutive cuts must land less than
     * 140 ticks apart to keep stacking.
     */
    private static final int CUT_DURATION_TICKS = 140;
    private static final int CUTS_TO_BLEED = 3;
    /**
     * applyMarkedStrike picks exactly one of these multipliers. For 10 incoming damage it returns
     * 13.5 normally, or 16.5 when the health ratio is at or below LOW_HEALTH_THRESHOLD.
     */
    private static final float MARKED_DAMAGE_MULTIPLIER = 1.35F;
    private static final float LOW_HEALTH_DAMAGE_MULTIPLIER = 1.65F;
    private static final float LOW_HEALTH_THRESHOLD = 0.30F;
    private static final Map<UUID, MarkState> MARKS = new HashMap<>();
    private static final Map<UUID, CutState> CUTS = new HashMap<>();

    private AssassinMark() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // One clock, the level returned by server.method_30002(), is compared against every
            // entry's expiry, whatever level the target is in.
            long now = server.method_30002().method_8510();
            // The marker is discarded before the entry is dropped, so a removed mark never leaves
            // its marker entity behind.
            MARKS.entrySet().removeIf(entry -> {
                UUID targetId = entry.getKey();
                MarkState mark = entry.getValue();
                class_1297 target = findEntity(server, targetId);

                // Covers a target that is not loaded in any level (findEntity returns null), is
                // not a class_1309, fails method_5805, or whose mark has run out.
                if (!(target instanceof class_1309 livingTarget) || !livingTarget.method_5805() || mark.expiresAt <= now) {
                    discardMarker(server, mark);
                    return true;
                }

                // Runs every tick for live marks so the marker follows the target.
                updateMarker(server, livingTarget, mark);
                return false;
            });

            // Cut records are purged only by expiry, without checking whether the target still
            // exists.
            CUTS.entrySet().removeIf(entry -> entry.getValue().expiresAt <= now);
        });

        // Clearing on stop keeps stale UUIDs from a previous world out of the next one started in
        // the same process. Markers are discarded while stopping, before the world is saved.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            MARKS.values().forEach(mark -> discardMarker(server, mark));
            MARKS.clear();
            CUTS.clear();
        });
    }

    /**
     * Players that do not implement IRaceData are never assassins. Calling equals on the literal
     * keeps a null normalized id from throwing.
     */
    public static boolean isAssassin(class_1657 player) {
        return player instanceof IRaceData raceData && "assassin".equals(RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()));
    }

    public static class_2561 noTargetMessage() {
        return class_2561.method_43471("message.elderorigins.assassin_mark_no_target");
    }

    /**
     * Returns false and changes nothing when no target has both a valid position and a free spot
     * behind it. The mark is recorded before the teleport, so its sound and particles play at the
     * target's position.
     */
    public static boolean activate(class_3222 player) {
        Optional<TargetSelection> selection = findTarget(player);
        if (selection.isEmpty()) {
            return false;
        }

        TargetSelection selected = selection.get();
        mark(player, selected.target);
        teleportBehindTarget(player, selected.target, selected.teleportPosition);
        return true;
    }

    /**
     * The mark is not consumed, so every strike by the marking player gets the bonus until the
     * mark expires. Strikes by anyone else pass through unchanged.
     */
    public static float applyMarkedStrike(class_3222 attacker, class_1309 target, float amount) {
        if (!isMarkedBy(target, attacker)) {
            return amount;
        }

        // A non-positive maximum gives a ratio of 1, which takes the normal multiplier. Example: 6
        // of 20 gives 0.30, which hits the low-health case, so 8 damage becomes 13.2.
        float healthRatio = target.method_6063() > 0.0F ? target.method_6032() / target.method_6063() : 1.0F;
        float multiplier = healthRatio <= LOW_HEALTH_THRESHOLD ? LOW_HEALTH_DAMAGE_MULTIPLIER : MARKED_DAMAGE_MULTIPLIER;
        target.method_6092(new class_1293(class_1294.field_5911, 80, 0, true, true, true));
        target.method_6092(new class_1293(class_1294.field_5909, 60, 0, true, true, true));
        attacker.method_6092(new class_1293(class_1294.field_5904, 60, 1, true, true, true));
        attacker.method_37908().method_8396(null, target.method_24515(), class_3417.field_15016, class_3419.field_15248, 0.7F, 0.65F);

        // Particles are sent only when the target's level is a class_3218; the multiplied damage
        // is returned either way.
        if (target.method_37908() instanceof class_3218 serverLevel) {
            serverLevel.method_14199(class_2398.field_11205, target.method_23317(), target.method_23318() + target.method_17682() * 0.55D, target.method_23321(), 18, 0.25D, 0.25D, 0.25D, 0.12D);
            serverLevel.method_14199(class_2398.field_11251, target.method_23317(), target.method_23318() + target.method_17682() * 0.50D, target.method_23321(), 16, 0.30D, 0.25D, 0.30D, 0.02D);
        }

        return amount * multiplier;
    }

    /**
     * The stack argument is ignored. Only class_3222 attackers who pass isAssassin build cuts,
     * timed by the target's level clock.
     */
    public static void handleSwordHit(class_1799 stack, class_1309 target, class_1309 attacker) {
        if (!(attacker instanceof class_3222 player) || !isAssassin(player)) {
            return;
        }

        long now = target.method_37908().method_8510();
        applyCut(player, target, now);
    }

    // Prefers the target closest to the crosshair; falls back to the nearest reachable one.
    private static Optional<TargetSelection> findTarget(class_3222 player) {
        // The box is grown by TARGET_RANGE on each side. Its corners reach farther than the range,
        // so the squared-distance check below trims the result to a sphere.
        class_238 searchBox = player.method_5829().method_1014(TARGET_RANGE);
        class_1309 best = null;
        class_243 bestPosition = null;
        double bestScore = Double.MAX_VALUE;
        class_1309 bestLookTarget = null;
        class_243 bestLookPosition = null;
        double bestLookScore = Double.MAX_VALUE;
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720().method_1029();

        for (class_1309 candidate : player.method_37908().method_8390(class_1309.class, searchBox, AssassinMark::isValidTarget)) {
            // The player is a class_1309 inside the search box and passes isValidTarget, so it has
            // to be skipped here.
            if (candidate == player) {
                continue;
            }

            double distanceSqr = candidate.method_5858(player);
            if (distanceSqr > TARGET_RANGE * TARGET_RANGE) {
                continue;
            }

            // A candidate with no free spot behind it is dropped entirely, even if it is the
            // nearest one or the one in view.
            class_243 teleportPosition = findTeleportPosition(player, candidate);
            if (teleportPosition == null) {
                continue;
            }

            double lookScore = lookScore(player, candidate, eye, look);
            if (lookScore >= 0.0D && lookScore < bestLookScore) {
                bestLookTarget = candidate;
                bestLookPosition = teleportPosition;
                bestLookScore = lookScore;
            }

            if (distanceSqr < bestScore) {
                best = candidate;
                bestPosition = teleportPosition;
                bestScore = distanceSqr;
            }
        }

        // Any in-view candidate beats a nearer one that is out of view. The distance pick is used
        // only when nothing is in view.
        if (bestLookTarget != null && bestLookPosition != null) {
            return Optional.of(new TargetSelection(bestLookTarget, bestLookPosition));
        }

        if (best != null && bestPosition != null) {
            return Optional.of(new TargetSelection(best, bestPosition));
        }

        return Optional.empty();
    }

    // Lower is better; -1 means the candidate is not in view.
    private static double lookScore(class_3222 player, class_1309 candidate, class_243 eye, class_243 look) {
        // Candidates that fail player.method_6057 never get a look score, whatever their angle.
        if (!player.method_6057(candidate)) {
            return -1.0D;
        }

        class_243 targetPoint = candidate.method_33571();
        class_243 toTarget = targetPoint.method_1020(eye);
        double distance = toTarget.method_1033();
        // The lower bound avoids normalizing a near-zero vector when the eye points nearly
        // coincide.
        if (distance <= 0.01D || distance > TARGET_RANGE) {
            return -1.0D;
        }

        // Both vectors are unit length, since look was normalized in findTarget, so the dot
        // product is the cosine of the angle between them.
        double dot = look.method_1026(toTarget.method_1029());
        if (dot < LOOK_PRIORITY_DOT) {
            return -1.0D;
        }

        // Projects the look ray out to the candidate's distance. The gap between that point and
        // the eye point measures how far the crosshair passes from the candidate.
        class_243 closestPointOnLook = eye.method_1019(look.method_1021(Math.min(TARGET_RANGE, distance)));
        double missDistance = targetPoint.method_1022(closestPointOnLook);
        // Example: miss 0.5, distance 10 and dot 0.98 score 0.5 + 0.25 + 0.08 = 0.83. The miss
        // distance dominates, and range and angle act as tie-breakers.
        return missDistance + distance * 0.025D + (1.0D - dot) * 4.0D;
    }

    private static void mark(class_3222 player, class_1309 target) {
        long now = player.method_37908().method_8510();
        // Mark length comes from the config's stealth duration, not from a constant here.
        int durationTicks = ElderOriginsConfig.assassinStealthDurationTicks();
        // Re-marking a target, by this or another player, first removes its old marker so two
        // markers never float above one target. The new attacker then owns the mark.
        MarkState previous = MARKS.remove(target.method_5667());
        discardMarker(player.method_5682(), previous);

        class_1531 marker = createMarker(target);
        // A failed spawn leaves markerId null. The mark still counts for damage, and updateMarker
        // and discardMarker treat the null id as no marker.
        UUID markerId = marker != null ? marker.method_5667() : null;
        MARKS.put(target.method_5667(), new MarkState(player.method_5667(), now + durationTicks, markerId, target.method_37908().method_27983()));
        player.method_6092(new class_1293(class_1294.field_5904, 60, 0, true, true, true));

        player.method_37908().method_8396(null, target.method_24515(), class_3417.field_14967, class_3419.field_15248, 0.65F, 1.7F);
        if (target.method_37908() instanceof class_3218 serverLevel) {
            serverLevel.method_14199(class_2398.field_11251, target.method_23317(), target.method_23318() + target.method_17682() * 0.5D, target.method_23321(), 28, 0.35D, 0.35D, 0.35D, 0.035D);
            serverLevel.method_14199(class_2398.field_11215, target.method_23317(), target.method_23318() + target.method_17682() * 0.7D, target.method_23321(), 16, 0.45D, 0.45D, 0.45D, 0.25D);
        }
    }

    private static boolean isValidTarget(class_1309 entity) {
        // Rejects null, entities that fail method_5805, armor stands (which also keeps markers
        // from being picked) and players for which method_7325 is true.
        return entity != null && entity.method_5805() && !(entity instanceof class_1531) && !(entity instanceof class_1657 player && player.method_7325());
    }

    private static void teleportBehindTarget(class_3222 player, class_1309 target, class_243 safePosition) {
        // The yaw points from the landing spot to the target's position, so the player arrives
        // facing the target with pitch 0.
        float yRot = yawToward(safePosition, target.method_19538());
        // The teleport stays in the player's current level, method_51469.
        player.method_14251(player.method_51469(), safePosition.field_1352, safePosition.field_1351, safePosition.field_1350, yRot, 0.0F);
        player.method_36456(yRot);
        player.method_5847(yRot);
        player.method_5636(yRot);
        player.method_36457(0.0F);
        player.method_38785();
        player.field_6037 = true;
        player.method_37908().method_8396(null, player.method_24515(), class_3417.field_14879, class_3419.field_15248, 0.55F, 1.45F);
        if (player.method_37908() instanceof class_3218 serverLevel) {
            serverLevel.method_14199(class_2398.field_23190, player.method_23317(), player.method_23318() + 0.9D, player.method_23321(), 18, 0.25D, 0.40D, 0.25D, 0.03D);
        }
    }

    // Searches spots behind the target, widening distance, height and sideways offset.
    private static class_243 findTeleportPosition(class_3222 player, class_1309 target) {
        // Starts from the reverse of the target's flattened method_5720 vector, which is the spot
        // behind where it faces.
        class_243 back = horizontal(target.method_5720()).method_1021(-1.0D);
        // When that vector is nearly vertical its horizontal part vanishes, so the side of the
        // target facing the player is used instead.
        if (back.method_1027() < 0.0001D) {
            back = horizontal(player.method_19538().method_1020(target.method_19538()));
        }
        // Last resort when the player is straight above or below the target: a vector built from
        // the target's yaw, negated in x and z.
        if (back.method_1027() < 0.0001D) {
            back = class_243.method_1030(0.0F, target.method_36454()).method_18805(-1.0D, 0.0D, -1.0D);
        }

        back = horizontal(back).method_1029();
        // Rotates back by 90 degrees in the horizontal plane. For (x, 0, z) this gives (-z, 0, x),
        // whose dot product with back is zero.
        class_243 side = new class_243(-back.field_1350, 0.0D, back.field_1352);
        double baseDistance = TELEPORT_BACK_DISTANCE + Math.max(0.0D, target.method_17681() * 0.50D);

        // Order matters because the first safe spot wins. Distance is the outer loop, so the
        // nearest distance at any height beats a farther one at the target's level. At most 3 * 6
        // * 5 = 90 spots are tried.
        for (double distance : new double[]{baseDistance, baseDistance + 0.55D, baseDistance + 1.10D}) {
            class_243 base = target.method_19538().method_1019(back.method_1021(distance));
            for (int yOffset : new int[]{0, 1, -1, 2, -2, 3}) {
                for (double sideOffset : new double[]{0.0D, 0.45D, -0.45D, 0.90D, -0.90D}) {
                    // Height offsets are whole blocks added to the target's own y, not to the base
                    // point's.
                    class_243 candidate = new class_243(base.field_1352 + side.field_1352 * sideOffset, target.method_23318() + yOffset, base.field_1350 + side.field_1350 * sideOffset);
                    if (isSafeTeleportPosition(player, candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    private static boolean isSafeTeleportPosition(class_3222 player, class_243 pos) {
        // Box size follows the player's current pose, so a smaller pose can fit spots a standing
        // box would not.
        class_4048 dimensions = player.method_18377(player.method_18376());
        class_238 box = dimensions.method_30231(pos.field_1352, pos.field_1351, pos.field_1350);
        // The player's box at pos must pass level.method_8587 before the floor is checked.
        if (!player.method_37908().method_8587(player, box)) {
            return false;
        }

        // Sampling 0.08 below the feet means a spot on a block boundary tests the block underneath
        // it rather than the one it stands in.
        class_2338 below = class_2338.method_49637(pos.field_1352, pos.field_1351 - 0.08D, pos.field_1350);
        return player.method_37908().method_8320(below).method_26206(player.method_37908(), below, class_2350.field_11036);
    }

    private static class_243 horizontal(class_243 vector) {
        return new class_243(vector.field_1352, 0.0D, vector.field_1350);
    }

    private static float yawToward(class_243 from, class_243 to) {
        class_243 delta = to.method_1020(from);
        // atan2 measures from +x toward +z, and subtracting 90 shifts that to the yaw convention
        // used here. A target due +z gives 90 - 90 = 0, and due +x gives -90.
        return (float) (Math.toDegrees(Math.atan2(delta.field_1350, delta.field_1352)) - 90.0F);
    }

    // Spawns an invisible armor stand that shows the mark item above the target.
    private static class_1531 createMarker(class_1309 target) {
        if (!(target.method_37908() instanceof class_3218 level)) {
            return null;
        }

        // The entity factory may return null, in which case no marker exists and the mark proceeds
        // without one.
        class_1531 marker = class_1299.field_6131.method_5883(level);
        if (marker == null) {
            return null;
        }

        marker.method_5648(true);
        marker.method_5875(true);
        marker.method_5684(true);
        marker.method_5803(true);
        marker.method_6907(true);
        ((ArmorStandAccessor) marker).elderorigins$setSmall(true);
        ((ArmorStandAccessor) marker).elderorigins$setMarker(true);
        marker.method_5880(false);
        // Puts ModItems.ASSASSIN_MARK in slot class_1304.field_6169.
        marker.method_5673(class_1304.field_6169, new class_1799(ModItems.ASSASSIN_MARK));
        // Positioned before being added to the level, so it appears at the target on its first
        // tick.
        moveMarker(marker, target);

        // If the level rejects the spawn, the entity is abandoned and the caller records the mark
        // with a null marker id.
        if (!level.method_8649(marker)) {
            return null;
        }

        return marker;
    }

    private static void updateMarker(MinecraftServer server, class_1309 target, MarkState mark) {
        class_1297 marker = findEntity(server, mark.markerId);
        // A marker that is missing, fails method_5805 or sits in a different level key than the
        // target is left alone and never recreated.
        if (marker instanceof class_1531 armorStand && marker.method_5805() && marker.method_37908().method_27983().equals(target.method_37908().method_27983())) {
            moveMarker(armorStand, target);
        }
    }

    private static void moveMarker(class_1531 marker, class_1309 target) {
        // Places the marker just under the top of the target's box: y 64 and height 1.8 give
        // 65.76.
        double markerY = target.method_23318() + target.method_17682() - 0.04D;
        marker.method_5808(target.method_23317(), markerY, target.method_23321(), target.method_36454(), 0.0F);
    }

    private static void discardMarker(MinecraftServer server, MarkState mark) {
        // Null server, null state and marker-less marks are all no-ops, which lets mark() pass the
        // result of MARKS.remove directly.
        if (server == null || mark == null || mark.markerId == null) {
            return;
        }

        class_1297 marker = findEntity(server, mark.markerId);
        if (marker != null && marker.method_5805()) {
            marker.method_31472();
        }
    }

    private static class_1297 findEntity(MinecraftServer server, UUID entityId) {
        if (server == null || entityId == null) {
            return null;
        }

        // Scans each level in server.method_3738() order and returns the first match, or null when
        // the UUID is loaded nowhere.
        for (class_3218 level : server.method_3738()) {
            class_1297 entity = level.method_14190(entityId);
            if (entity != null) {
                return entity;
            }
        }

        return null;
    }

    public static boolean isMarkedBy(class_1309 target, class_3222 attacker) {
        MarkState mark = MARKS.get(target.method_5667());
        // Expiry is checked against the target's level clock. A mark can therefore stop counting
        // here a tick before the tick handler removes it.
        return mark != null
                && mark.attackerId.equals(attacker.method_5667())
                && mark.expiresAt > target.method_37908().method_8510();
    }

    // Stacks cuts from the same attacker; enough stacks within the window trigger a bleed.
    private static void applyCut(class_3222 attacker, class_1309 target, long now) {
        CutState previous = CUTS.get(target.method_5667());
        // Stacks restart at 1 when there is no record, the record belongs to another attacker or
        // it has expired. A different attacker overwrites the record. Cuts at ticks 0, 100 and 200
        // give 1, 2 and then 3, which bleeds.
        int stacks = previous != null
                && previous.attackerId.equals(attacker.method_5667())
                && previous.expiresAt > now
                ? previous.stacks + 1
                : 1;
        if (stacks >= CUTS_TO_BLEED) {
            // The record is removed on bleed, so the next cut starts again at 1 instead of
            // bleeding on every hit.
            CUTS.remove(target.method_5667());
            target.method_6092(new class_1293(class_1294.field_5920, 60, 0, true, true, true));
            target.method_6092(new class_1293(class_1294.field_5911, 60, 0, true, true, true));
            attacker.method_37908().method_8396(null, target.method_24515(), ModSounds.ASSASSIN_BLEED, class_3419.field_15248, 0.85F, 1.0F);
            if (target.method_37908() instanceof class_3218 serverLevel) {
                serverLevel.method_14199(class_2398.field_11209, target.method_23317(), target.method_23318() + target.method_17682() * 0.55D, target.method_23321(), 8, 0.20D, 0.20D, 0.20D, 0.08D);
            }
            return;
        }

        // Every non-bleeding cut pushes the expiry to now + CUT_DURATION_TICKS.
        CUTS.put(target.method_5667(), new CutState(attacker.method_5667(), stacks, now + CUT_DURATION_TICKS));
        // Pitch rises with each stack: 1.03 at one stack and 1.11 at two.
        attacker.method_37908().method_8396(null, target.method_24515(), ModSounds.ASSASSIN_CUT, class_3419.field_15248, 0.45F, 0.95F + stacks * 0.08F);
    }

    /**
     * expiresAt is an absolute level time in ticks. markerId is null when no marker was spawned.
     */
    private record MarkState(UUID attackerId, long expiresAt, UUID markerId, class_5321<class_1937> markerDimension) {
    }

    private record TargetSelection(class_1309 target, class_243 teleportPosition) {
    }

    /**
     * stacks stays below CUTS_TO_BLEED while stored, because reaching it removes the record.
     */
    private record CutState(UUID attackerId, int stacks, long expiresAt) {
    }
}
