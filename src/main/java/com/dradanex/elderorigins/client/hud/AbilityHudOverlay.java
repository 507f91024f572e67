/*
 * Draws a small panel centred above the bottom of the screen with the player's race ability and
 * its remaining active or cooldown time, and a short-lived hint line just below it. register hooks
 * render into the HUD callback. render refreshes the cached panel data through refreshCache at
 * most once every UPDATE_INTERVAL_TICKS and draws from that cache on every frame in between.
 * showHint is the entry point for hints and rate-limits them per key. resetSessionState returns
 * all shared static state to its starting values when sync is missing or game time runs backwards.
 */
package com.dradanex.elderorigins.client.hud;

import com.dradanex.elderorigins.client.ClientJoinHandler;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;
import com.dradanex.elderorigins.race.VampireBatForm;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class AbilityHudOverlay {
    private static final int PANEL_CORNER_RADIUS = 4;
    private static final int PANEL_PADDING_X = 4;
    private static final int PANEL_PADDING_Y = 3;
    private static final int PANEL_GAP = 4;
    /**
     * The panel's bottom edge sits this many pixels above the screen's bottom, and the hint is
     * placed below that edge.
     */
    private static final int PANEL_BOTTOM_OFFSET = 44;
    private static final int ICON_SIZE = 10;
    private static final int MAX_LABEL_WIDTH = 110;
    private static final int HINT_BOTTOM_GAP = 2;
    private static final int HINT_TICKS = 24;
    private static final int HINT_RATE_LIMIT_TICKS = 20;
    private static final int UPDATE_INTERVAL_TICKS = 8;
    private static final String COOLDOWN_PREFIX = "ability:";
    private static final String ABILITY_ICON_PATH = "textures/gui/abilities/";

    private static String cachedAbilityId = "";
    private static String cachedAbilityLabel = "";
    private static String cachedTimerText = "";
    private static class_2960 cachedAbilityIcon;
    /**
     * -1 lets the first render after startup or a reset refresh the cache at once.
     */
    private static long cacheUntilTick = -1L;
    private static long cachedRemainingTicks = 0L;

    private static boolean showPanel = false;

    /**
     * MIN_VALUE means the first observed tick can never look like time going backwards.
     */
    private static long lastObservedTick = Long.MIN_VALUE;
    private static class_2561 hintText = class_2561.method_43473();
    private static long hintUntilTick = -1L;
    /**
     * Maps a rate-limit key to the tick it was last accepted; it grows by one entry per distinct
     * key until resetSessionState clears it.
     */
    private static final Map<String, Long> hintRateLimit = new HashMap<>();

    private AbilityHudOverlay() {
    }

    public static void register() {
        HudRenderCallback.EVENT.register((guiGraphics, tickDelta) -> render(guiGraphics));
    }

    private static void render(class_332 guiGraphics) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) {
            return;
        }

        if (!(client.field_1724 instanceof IRaceData raceData)) {
            return;
        }
        // Until the first sync arrives, all state is cleared so nothing left from a previous
        // session is drawn.
        if (!ClientJoinHandler.hasInitialSync()) {
            resetSessionState();
            return;
        }

        long now = client.field_1724.method_37908().method_8510();
        // Game time went backwards: a new world or session was joined
        if (now < lastObservedTick) {
            resetSessionState();
        }
        lastObservedTick = now;

        if (now >= cacheUntilTick) {
            refreshCache(raceData, now);
        }

        int screenWidth = guiGraphics.method_51421();
        int screenHeight = guiGraphics.method_51443();
        int panelAnchorY = screenHeight - PANEL_BOTTOM_OFFSET;
        int centerX = screenWidth / 2;

        if (showPanel) {
            int timerWidth = client.field_1772.method_1727(cachedTimerText);
            int iconWidth = cachedAbilityIcon != null ? ICON_SIZE + 4 : 0;
            String label = ellipsize(client, cachedAbilityLabel, MAX_LABEL_WIDTH);
            int labelWidth = client.field_1772.method_1727(label);
            // Example: with a 60 px label, a 15 px timer and an icon, the width is 8 + 14 + 60 + 4
            // + 15 = 101, so x = centerX - 50.
            int panelHeight = client.field_1772.field_2000 + (PANEL_PADDING_Y * 2);
            int panelWidth = (PANEL_PADDING_X * 2) + iconWidth + labelWidth + PANEL_GAP + timerWidth;
            int x = centerX - (panelWidth / 2);
            int y = panelAnchorY - panelHeight;

            drawRoundedRect(guiGraphics, x, y, panelWidth, panelHeight, PANEL_CORNER_RADIUS, 0x7A0B0D12);

            int textY = y + PANEL_PADDING_Y + 1;
            int cursorX = x + PANEL_PADDING_X;
            if (cachedAbilityIcon != null) {
                // The icon is centred vertically: (panelHeight - 10) / 2 pixels below the panel
                // top.
                guiGraphics.method_25290(cachedAbilityIcon, cursorX, y + ((panelHeight - ICON_SIZE) / 2), 0f, 0f,
                        ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
                cursorX += ICON_SIZE + 4;
            }
            guiGraphics.method_25303(client.field_1772, label, cursorX, textY, 0xE6EEF8);
            // The timer is right-aligned against the inner padding, so a changing timer width does
            // not move the label.
            guiGraphics.method_25303(client.field_1772, cachedTimerText, x + panelWidth - PANEL_PADDING_X - timerWidth, textY, 0xBFD8FF);
            panelAnchorY = y + panelHeight;
        }

        // Shown while now is at most hintUntilTick, so a hint set at tick 100 is drawn through
        // tick 124.
        if (now <= hintUntilTick && !hintText.getString().isBlank()) {
            int hintY = panelAnchorY + HINT_BOTTOM_GAP;
            int hintWidth = client.field_1772.method_27525(hintText);
            int hintX = centerX - (hintWidth / 2);
            drawRoundedRect(guiGraphics, hintX - 3, hintY - 1, hintWidth + 6, client.field_1772.field_2000 + 2, PANEL_CORNER_RADIUS, 0x5F0B0D12);
            guiGraphics.method_27535(client.field_1772, hintText, hintX, hintY, 0xFFD9D9);
        }
    }

    private static void refreshCache(IRaceData raceData, long now) {
        // Clearing every cached value first means each early return below leaves the panel hidden.
        cacheUntilTick = now + UPDATE_INTERVAL_TICKS;

        showPanel = false;
        cachedAbilityId = "";
        cachedAbilityLabel = "";
        cachedTimerText = "";
        cachedAbilityIcon = null;
        cachedRemainingTicks = 0L;

        String raceId = RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId());
        if ("none".equals(raceId)) {
            return;
        }

        String abilityId = RaceRegistry.abilityForRace(raceId);
        if (abilityId == null || abilityId.isBlank()) {
            return;
        }

        // An active ability duration takes precedence over its cooldown
        String cooldownKey = COOLDOWN_PREFIX + abilityId;
        // Vampire bat form keeps its active end tick under its own state key; every other ability
        // uses "state:ability:" plus its id.
        long activeEndTick = "vampire".equals(raceId) && "bat_form".equals(abilityId)
                ? raceData.elderorigins$getCooldown(VampireBatForm.STATE_KEY)
                : raceData.elderorigins$getCooldown("state:ability:" + abilityId);
        // Stored values are end ticks, so the remaining time is the end minus now, clamped at
        // zero. Example: end 1000 at now 940 leaves 60 ticks, shown as "3s".
        long remainingTicks = Math.max(0L, activeEndTick - now);
        // Only once the active duration has run out does the "ability:" cooldown decide what is
        // shown.
        if (remainingTicks == 0L) {
            long endTick = raceData.elderorigins$getCooldown(cooldownKey);
            remainingTicks = Math.max(0L, endTick - now);
        }
        if (remainingTicks == 0L) {
            return;
        }

        cachedRemainingTicks = remainingTicks;
        cachedAbilityId = abilityId;
        cachedAbilityLabel = class_2561.method_43471("ability.elderorigins." + abilityId).getString();
        cachedTimerText = formatCooldown(remainingTicks);
        cachedAbilityIcon = resolveAbilityIcon(class_310.method_1551(), abilityId);
        showPanel = !cachedTimerText.isBlank();
    }

    public static void showHint(class_2561 text, String rateLimitKey) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || text == null || text.getString().isBlank()) {
            return;
        }

        long now = client.field_1724.method_37908().method_8510();
        // With no usable key, the text itself is the key, so identical messages throttle each
        // other.
        String key = rateLimitKey == null || rateLimitKey.isBlank() ? text.getString() : rateLimitKey;
        Long lastShown = hintRateLimit.get(key);
        // A rejected call does not update the stored tick. Example: accepted at 100, dropped at
        // 115, accepted again at 120. A hint with a different key replaces the one on screen at
        // once.
        if (lastShown != null && now - lastShown < HINT_RATE_LIMIT_TICKS) {
            return;
        }
        hintRateLimit.put(key, now);

        hintText = text;
        hintUntilTick = now + HINT_TICKS;
    }

    private static String formatCooldown(long ticks) {
        // Ticks are rounded up to whole seconds: 1 to 20 ticks give "1s", 21 gives "2s", and 1250
        // ticks become 63 s, shown as "1:03".
        long seconds = Math.max(0L, (ticks + 19L) / 20L);
        if (seconds <= 0L) {
            return "";
        }

        if (seconds < 60L) {
            return seconds + "s";
        }

        long minutes = seconds / 60L;
        long remSeconds = seconds % 60L;
        return remSeconds < 10L
                ? minutes + ":0" + remSeconds
                : minutes + ":" + remSeconds;
    }

    private static class_2960 resolveAbilityIcon(class_310 client, String abilityId) {
        class_2960 icon = new class_2960("elderorigins", ABILITY_ICON_PATH + abilityId + ".png");
        // Returns null when the resource manager has no texture at
        // elderorigins:textures/gui/abilities/<id>.png, and render then leaves no room for an
        // icon.
        return client.method_1478().method_14486(icon).isPresent() ? icon : null;
    }

    private static String ellipsize(class_310 client, String text, int maxWidth) {
        if (text == null || text.isBlank()) {
            return "";
        }
        if (client.field_1772.method_1727(text) <= maxWidth) {
            return text;
        }
        // The crop width leaves room for "...", so the result stays within maxWidth once the dots
        // are added.
        String cropped = client.field_1772.method_27523(text, Math.max(0, maxWidth - client.field_1772.method_1727("...")));
        return cropped + "...";
    }

    private static void drawRoundedRect(class_332 guiGraphics, int x, int y, int width, int height, int radius, int color) {
        // The radius is clamped to half the shorter side; a radius of 0 falls back to a single
        // plain fill.
        int r = Math.max(0, Math.min(radius, Math.min(width / 2, height / 2)));
        if (r == 0) {
            guiGraphics.method_25294(x, y, x + width, y + height, color);
            return;
        }

        // A full-height centre band plus left and right strips cover everything except the four
        // r-by-r corners.
        guiGraphics.method_25294(x + r, y, x + width - r, y + height, color);
        guiGraphics.method_25294(x, y + r, x + r, y + height - r, color);
        guiGraphics.method_25294(x + width - r, y + r, x + width, y + height - r, color);

        // Each corner square starts one pixel in from the edges, so only the outermost corner
        // pixel stays empty. With r = 4, the square spans x+1 to x+4 and leaves (x, y) unfilled.
        guiGraphics.method_25294(x + 1, y + 1, x + r, y + r, color);
        guiGraphics.method_25294(x + width - r, y + 1, x + width - 1, y + r, color);
        guiGraphics.method_25294(x + 1, y + height - r, x + r, y + height - 1, color);
        guiGraphics.method_25294(x + width - r, y + height - r, x + width - 1, y + height - 1, color);
    }

    /**
     * Returns every field to its initial value, so the next render refreshes the cache at once and
     * any hint key can show again.
     */
    public static void resetSessionState() {
        cachedAbilityId = "";
        cachedAbilityLabel = "";
        cachedTimerText = "";
        cachedAbilityIcon = null;
        cacheUntilTick = -1L;
        cachedRemainingTicks = 0L;

        showPanel = false;

        lastObservedTick = Long.MIN_VALUE;
        hintText = class_2561.method_43473();
        hintUntilTick = -1L;
        hintRateLimit.clear();
    }
}
