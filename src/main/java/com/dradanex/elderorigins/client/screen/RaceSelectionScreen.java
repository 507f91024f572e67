/*
 * Shows a centered panel where the player pages through the races offered for selection and
 * confirms one. Each race shows its name, a portrait or icon, its description lines, its active
 * ability and lists of positive and negative traits. Confirming sends the chosen id to the server
 * and starts a wait: each tick polls the player's synced race id and closes the screen on a match,
 * or gives up after a configured timeout and re-enables the button with an error status. Whenever
 * a combined revision of the registry and the client definitions changes, the race list and
 * texture caches are rebuilt; this is checked on init and on every tick. Panel size comes from the
 * screen size within fixed ranges, and width thresholds pick the icon size, the portrait column
 * and the trait layout.
 */
package com.dradanex.elderorigins.client.screen;

import com.dradanex.elderorigins.ElderOriginsClient;
import com.dradanex.elderorigins.client.AbilityKeybindHandler;
import com.dradanex.elderorigins.client.ClientRaceDefinitions;
import com.dradanex.elderorigins.client.ClientServerConfig;
import com.dradanex.elderorigins.client.util.GuiTextureUtil;
import com.dradanex.elderorigins.client.util.RaceTextureResolver;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public class RaceSelectionScreen extends class_437 {
    private static final class_2561 TITLE = class_2561.method_43471("screen.elderorigins.race_selection.title");
    /**
     * Panel width is 75% of the screen width, clamped to these bounds: an 854-wide screen gives
     * 640, capped to 560, and a 400-wide screen gives 300, raised to 340.
     */
    private static final int ADAPTIVE_MIN_WIDTH = 340;
    private static final int ADAPTIVE_MAX_WIDTH = 560;
    /**
     * Panel height is 70% of the screen height, clamped the same way: a 480-high screen gives 336,
     * which is inside the 240..380 range.
     */
    private static final int ADAPTIVE_MIN_HEIGHT = 240;
    private static final int ADAPTIVE_MAX_HEIGHT = 380;
    /**
     * The large icon is used once the panel is at least 470 wide, the same threshold that switches
     * the traits to two columns.
     */
    private static final int ICON_SMALL_SIZE = 48;
    private static final int ICON_LARGE_SIZE = 56;
    /**
     * The portrait side is also limited by the height of the top section and by the portrait
     * column width, so this is only an upper bound.
     */
    private static final int PORTRAIT_MAX_SIZE = 128;
    /**
     * Gap between a frame and its texture on each side, so the drawn texture is size minus twice
     * the pad, for example 128 - 6 = 122.
     */
    private static final int PORTRAIT_INNER_PAD = 3;
    private static final int ICON_INNER_PAD = 2;

    private static final String STATUS_SELECTED_KEY = "screen.elderorigins.race_selection.status.selected";
    private static final String STATUS_WAITING_KEY = "screen.elderorigins.race_selection.status.waiting";
    private static final String STATUS_ERROR_KEY = "screen.elderorigins.race_selection.status.error";
    private static final String STATUS_EMPTY_KEY = "screen.elderorigins.race_selection.status.empty";

    private static final String ABILITY_NONE_KEY = "screen.elderorigins.race_selection.ability.none";
    private static final String ABILITY_INFO_KEY = "screen.elderorigins.race_selection.ability.info";

    /**
     * In descriptions, a line starting with this marker is indented as a bullet; in trait lists it
     * is drawn as the item marker.
     */
    private static final String BULLET_PREFIX = "•";
    private static final int DESCRIPTION_BULLET_INDENT = 10;

    private static final int LIST_ITEM_INDENT = 10;

    /**
     * Extra pixels added after each description key's block, separating keys.
     */
    private static final int DESCRIPTION_SECTION_GAP = 1;
    /**
     * Filled in place by refreshRaceList; selectedIndex always indexes into it and is clamped
     * whenever it is rebuilt.
     */
    private final List<ClientRaceDefinitions.RaceUiDefinition> races = new ArrayList<>();
    private int selectedIndex;
    /**
     * Set by confirmSelection and cleared on a matching sync, on timeout or when a sync reports
     * "none"; while set, paging is ignored and confirm stays disabled.
     */
    private boolean awaitingSync;
    private int awaitTicks;
    /**
     * Id sent with the last confirm; the tick check treats an empty value as matching any race
     * other than "none".
     */
    private String expectedRaceId = "";
    private class_2561 status = class_2561.method_43473();
    private class_4185 confirmButton;
    /**
     * Starts at -1 so the first revision check rebuilds the list, unless the combined revision
     * itself equals -1.
     */
    private int lastSeenRevision = -1;
    /**
     * Both caches are keyed by race id and cleared on every revision change; a null resolution is
     * stored but reads back as a miss, so it is resolved again on later frames.
     */
    private final Map<String, class_2960> portraitCache = new HashMap<>();
    private final Map<String, class_2960> iconCache = new HashMap<>();

    public RaceSelectionScreen() {
        super(TITLE);
    }

    @Override
    protected void method_25426() {
        // Refreshing first means the status text and the selected index below reflect the current
        // race list.
        refreshRacesIfRegistryChanged();
        int panelY = panelY();
        int panelHeight = panelHeight();
        int centerX = this.field_22789 / 2;
        // Buttons sit 26 px above the panel bottom, under the status line drawn at 38 px.
        int buttonY = panelY + panelHeight - 26;
        int navWidth = 30;
        int selectWidth = 140;
        int gap = 8;
        // 30 + 8 + 140 + 8 + 30 = 216, so the button row starts 108 px left of the screen center.
        int groupWidth = navWidth + gap + selectWidth + gap + navWidth;
        int groupX = centerX - groupWidth / 2;

        // A re-init while a confirm is pending (e.g. a resize) keeps the wait and its disabled button.
        this.status = this.awaitingSync ? class_2561.method_43471(STATUS_WAITING_KEY) : initialStatus();
        this.method_37063(
                class_4185.method_46430(class_2561.method_43470("<"), button -> this.selectPrevious())
                        .method_46434(groupX, buttonY, navWidth, 20)
                        .method_46431()
        );
        this.confirmButton = this.method_37063(
                class_4185.method_46430(class_2561.method_43471("screen.elderorigins.race_selection.confirm"), button -> this.confirmSelection())
                        .method_46434(groupX + navWidth + gap, buttonY, selectWidth, 20)
                        .method_46431()
        );
        this.confirmButton.field_22763 = !this.awaitingSync;
        this.method_37063(
                class_4185.method_46430(class_2561.method_43470(">"), button -> this.selectNext())
                        .method_46434(groupX + navWidth + gap + selectWidth + gap, buttonY, navWidth, 20)
                        .method_46431()
        );
    }

    @Override
    public void method_25393() {
        // Checking on every tick lets registry changes made while the screen is open show up; a
        // rebuild also resets the status to initialStatus, even during a pending confirm.
        refreshRacesIfRegistryChanged();
        if (!this.awaitingSync) {
            return;
        }
        this.awaitTicks++;
        if (this.field_22787 != null && this.field_22787.field_1724 instanceof IRaceData data) {
            String raceId = RaceIds.normalizeRaceId(data.elderorigins$getRaceId());
            // Success needs a race other than "none" that is either the one requested or any race
            // when no id was recorded; the close then goes through method_25419, whose "none"
            // guard passes.
            if (!"none".equals(raceId) && (this.expectedRaceId.isEmpty() || raceId.equals(this.expectedRaceId))) {
                class_2561 raceName = RaceRegistry.byId(raceId)
                        .map(def -> class_2561.method_43471(def.displayNameKey()))
                        .orElseGet(() -> class_2561.method_43470(raceId));
                this.status = class_2561.method_43469(STATUS_SELECTED_KEY, raceName);
                this.awaitingSync = false;
                this.method_25419();
                return;
            }
        }
        // With a 5-second config the limit is 100, so the error appears on tick 101; the button is
        // re-enabled so the player can retry.
        if (this.awaitTicks > syncTimeoutTicks()) {
            this.awaitingSync = false;
            this.status = class_2561.method_43471(STATUS_ERROR_KEY);
            this.confirmButton.field_22763 = true;
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        // Darkens the whole screen behind the panel with a translucent black fill.
        guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);

        int panelX = panelX();
        int panelY = panelY();
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();
        int panelRight = panelX + panelWidth;
        int panelBottom = panelY + panelHeight;

        int padding = 14;
        int contentLeft = panelX + padding;
        int contentRight = panelRight - padding;

        // Content starts 52 px below the panel top, leaving room for the title and the scaled race
        // name, and ends 56 px above the bottom for the status line and buttons.
        int contentTop = panelY + 52;
        int contentBottom = panelBottom - 56;

        int iconSize = (panelWidth >= 470) ? ICON_LARGE_SIZE : ICON_SMALL_SIZE;
        int iconX = contentLeft;
        int iconY = contentTop + 4;

        // Draws the drop shadow, the body, then one-pixel bevel edges, light on the top and left
        // and dark on the bottom and right.
        guiGraphics.method_25294(panelX - 4, panelY - 4, panelRight + 4, panelBottom + 4, 0x70000000);
        guiGraphics.method_25294(panelX, panelY, panelRight, panelBottom, 0xEE1A1F2A);
        guiGraphics.method_25294(panelX, panelY, panelRight, panelY + 1, 0x66FFFFFF);
        guiGraphics.method_25294(panelX, panelBottom - 1, panelRight, panelBottom, 0x66000000);
        guiGraphics.method_25294(panelX, panelY, panelX + 1, panelBottom, 0x66FFFFFF);
        guiGraphics.method_25294(panelRight - 1, panelY, panelRight, panelBottom, 0x66000000);

        // Drawn before the empty check so the buttons still appear when there are no races.
        super.method_25394(guiGraphics, mouseX, mouseY, delta);

        if (races.isEmpty()) {
            guiGraphics.method_27534(this.field_22793, class_2561.method_43471(STATUS_EMPTY_KEY), this.field_22789 / 2, this.field_22790 / 2, 0xFF5555);
            return;
        }

        int centerX = this.field_22789 / 2;
        ClientRaceDefinitions.RaceUiDefinition race = races.get(selectedIndex);

        guiGraphics.method_27534(this.field_22793, this.field_22785, centerX, panelY + 12, 0xFFFFFF);
        guiGraphics.method_51448().method_22903();
        // The pose is scaled by 1.55, so the name's coordinates are divided by the same factor to
        // land at (centerX, panelY + 30) on screen; centerX 427 becomes 275.
        guiGraphics.method_51448().method_22905(1.55f, 1.55f, 1.0f);
        guiGraphics.method_27534(
                this.field_22793,
                class_2561.method_43471(race.displayNameKey()),
                (int) (centerX / 1.55f),
                (int) ((panelY + 30) / 1.55f),
                0xF6D365
        );
        guiGraphics.method_51448().method_22909();

        // 140 at widths of 520 and up, 112 from 455, otherwise 92; the column is never zero, so
        // showPortrait depends only on the texture.
        int portraitColumnWidth = panelWidth >= 520 ? 140 : (panelWidth >= 455 ? 112 : 92);
        class_2960 portraitTexture = resolvePortraitTexture(race);
        boolean showPortrait = portraitColumnWidth > 0 && portraitTexture != null;

        // The top section takes 40% of the panel height but must end at least 52 px above
        // contentBottom; at height 380 that is contentTop + 152, against contentTop + 220 from the
        // second bound.
        int topSectionBottom = Math.min(contentTop + (int) (panelHeight * 0.40f), contentBottom - 52);
        if (!showPortrait) {
            // Without a portrait, keep the top area tall enough for the icon
            topSectionBottom = Math.max(topSectionBottom, contentTop + iconSize + 8);
        }
        int textLeft = showPortrait ? contentLeft : iconX + iconSize + 14;
        int textRight = contentRight - (showPortrait ? portraitColumnWidth + 10 : 0);
        // Text is never wrapped narrower than 100 px, even if the columns overlap on a small
        // panel.
        int textWidth = Math.max(100, textRight - textLeft);

        if (showPortrait) {
            // A 152-px top section with a 140 column gives min(128, 148, 140) = 128.
            int portraitSize = Math.min(PORTRAIT_MAX_SIZE, Math.min(topSectionBottom - contentTop - 4, portraitColumnWidth));
            int portraitX = contentRight - portraitSize;
            int portraitY = contentTop + 2;
            guiGraphics.method_25294(portraitX - PORTRAIT_INNER_PAD, portraitY - PORTRAIT_INNER_PAD,
                    portraitX + portraitSize + PORTRAIT_INNER_PAD, portraitY + portraitSize + PORTRAIT_INNER_PAD, 0xA0131924);
            guiGraphics.method_25294(portraitX - 1, portraitY - 1,
                    portraitX + portraitSize + 1, portraitY + portraitSize + 1, 0xAA2A3344);
            int innerX = portraitX + PORTRAIT_INNER_PAD;
            int innerY = portraitY + PORTRAIT_INNER_PAD;
            int innerSize = portraitSize - PORTRAIT_INNER_PAD * 2;
            // The scissor clips the scaled blit to the inner square inside the frame.
            GuiTextureUtil.withScissor(guiGraphics, innerX, innerY, innerSize, innerSize,
                    () -> GuiTextureUtil.blitSquareScaled(guiGraphics, portraitTexture, innerX, innerY, innerSize));
        } else {
            class_2960 texture = resolveIconTexture(race);
            guiGraphics.method_25294(iconX - 4, iconY - 4, iconX + iconSize + 4, iconY + iconSize + 4, 0xA0141A24);
            guiGraphics.method_25294(iconX - 2, iconY - 2, iconX + iconSize + 2, iconY + iconSize + 2, 0xAA2A3344);
            int innerX = iconX + ICON_INNER_PAD;
            int innerY = iconY + ICON_INNER_PAD;
            int innerSize = iconSize - ICON_INNER_PAD * 2;
            GuiTextureUtil.withScissor(guiGraphics, innerX, innerY, innerSize, innerSize,
                    () -> GuiTextureUtil.blitSquareScaled(guiGraphics, texture, innerX, innerY, innerSize));
        }
        // Shows the 1-based position, such as 2 of 5, just above the content area.
        guiGraphics.method_27534(this.field_22793, class_2561.method_43469("screen.elderorigins.race_selection.page", selectedIndex + 1, races.size()), contentLeft + 32, contentTop - 10, 0xC8D2E8);

        int y = contentTop + 6;
        for (String lineKey : race.descriptionKeys()) {
            // The draw helpers return maxY + 1 on overflow, so the loop stops as soon as a key no
            // longer fits.
            y = drawDescriptionKeyClipped(guiGraphics, lineKey, textLeft, y, textWidth, topSectionBottom, 0xD5DAE6);
            if (y > topSectionBottom) {
                break;
            }
            y += DESCRIPTION_SECTION_GAP;
        }

        int abilityY = topSectionBottom + 6;
        class_2561 abilityComponent = buildAbilityComponent(race);
        guiGraphics.method_27535(this.field_22793, abilityComponent, contentLeft, abilityY, 0x9FC6FF);

        int traitsTop = abilityY + 12;
        int traitsBottom = contentBottom;

        List<class_2561> positiveLines = resolveTraitLines(race.positiveKeys());
        List<class_2561> negativeLines = resolveTraitLines(race.negativeKeys());
        // An empty negatives list still shows a dash, so the negatives column never looks blank.
        if (negativeLines.isEmpty()) {
            negativeLines = List.of(class_2561.method_43470("—"));
        }

        boolean twoColumns = panelWidth >= 470;
        if (twoColumns) {
            int gap = 12;
            // A 560-wide panel has 532 px of content, giving (532 - 12) / 2 = 260 px per column.
            int columnWidth = (contentRight - contentLeft - gap) / 2;
            int leftColumnX = contentLeft;
            int rightColumnX = contentLeft + columnWidth + gap;

            int leftY = traitsTop;
            guiGraphics.method_27535(this.field_22793, class_2561.method_43471("screen.elderorigins.race_selection.positives"), leftColumnX, leftY, 0x78FF78);
            leftY += 12;
            leftY = drawTraitList(guiGraphics, positiveLines, leftColumnX, leftY, columnWidth, traitsBottom, 0xA8FFA8);

            int rightY = traitsTop;
            guiGraphics.method_27535(this.field_22793, class_2561.method_43471("screen.elderorigins.race_selection.negatives"), rightColumnX, rightY, 0xFF8A8A);
            rightY += 12;
            rightY = drawTraitList(guiGraphics, negativeLines, rightColumnX, rightY, columnWidth, traitsBottom, 0xFFB0B0);
        } else {
            int singleY = traitsTop;
            guiGraphics.method_27535(this.field_22793, class_2561.method_43471("screen.elderorigins.race_selection.positives"), contentLeft, singleY, 0x78FF78);
            singleY += 12;
            singleY = drawTraitList(guiGraphics, positiveLines, contentLeft, singleY, contentRight - contentLeft, traitsBottom, 0xA8FFA8);

            // The negatives heading is drawn only if at least one more 12-px row fits; the list is
            // drawn either way and clips itself.
            if (singleY <= traitsBottom - 12) {
                singleY += 4;
                guiGraphics.method_27535(this.field_22793, class_2561.method_43471("screen.elderorigins.race_selection.negatives"), contentLeft, singleY, 0xFF8A8A);
                singleY += 12;
            }
            singleY = drawTraitList(guiGraphics, negativeLines, contentLeft, singleY, contentRight - contentLeft, traitsBottom, 0xFFB0B0);
        }

        guiGraphics.method_27534(this.field_22793, this.status, centerX, panelBottom - 38, 0xFFE082);
    }

    /**
     * Resolves the portrait once per race id and reuses it until the next revision change clears
     * the cache.
     */
    private class_2960 resolvePortraitTexture(ClientRaceDefinitions.RaceUiDefinition race) {
        class_2960 cached = portraitCache.get(race.id());
        if (cached != null) {
            return cached;
        }
        class_2960 resolved = RaceTextureResolver.getSelectionPortrait(this.field_22787, race);
        portraitCache.put(race.id(), resolved);
        return resolved;
    }

    /**
     * Returns value limited to [min, max]; min wins if the bounds cross.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns false, opting out of closing on the escape key; the screen is left through a
     * confirmed selection.
     */
    @Override
    public boolean method_25422() {
        return false;
    }

    /**
     * Refuses to close while the player's race normalizes to "none", showing the error status
     * instead; it closes normally when no player race data is available.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null && this.field_22787.field_1724 instanceof IRaceData data) {
            if ("none".equals(RaceIds.normalizeRaceId(data.elderorigins$getRaceId()))) {
                this.status = class_2561.method_43471(STATUS_ERROR_KEY);
                return;
            }
        }
        super.method_25419();
    }

    private void selectPrevious() {
        if (races.isEmpty() || this.awaitingSync) {
            return;
        }
        // Wraps backwards: index 0 with 5 races becomes (0 - 1 + 5) % 5 = 4.
        this.selectedIndex = (this.selectedIndex - 1 + races.size()) % races.size();
        this.status = selectedStatus(races.get(this.selectedIndex));
    }

    private void selectNext() {
        if (races.isEmpty() || this.awaitingSync) {
            return;
        }
        // Wraps forwards: index 4 with 5 races becomes 0.
        this.selectedIndex = (this.selectedIndex + 1) % races.size();
        this.status = selectedStatus(races.get(this.selectedIndex));
    }

    /**
     * Needs a non-empty list and a player. The id is recorded, the wait state is reset and the
     * button disabled before the request is sent, so the tick poll starts from a clean count.
     */
    private void confirmSelection() {
        if (races.isEmpty() || this.field_22787 == null || this.field_22787.field_1724 == null) {
            this.status = class_2561.method_43471(STATUS_ERROR_KEY);
            return;
        }

        ClientRaceDefinitions.RaceUiDefinition selected = races.get(this.selectedIndex);
        this.expectedRaceId = selected.id();
        this.awaitingSync = true;
        this.awaitTicks = 0;
        this.status = class_2561.method_43471(STATUS_WAITING_KEY);
        this.confirmButton.field_22763 = false;
        ElderOriginsClient.sendSelectRace(this.expectedRaceId);
    }

    /**
     * Handles only the failure case of a synced "none" id; success is detected by the tick poll.
     * The button is null-checked because this may run before init has built it.
     */
    public void onRaceSynced(String syncedRaceId) {
        if (!this.awaitingSync) {
            return;
        }
        if ("none".equals(RaceIds.normalizeRaceId(syncedRaceId))) {
            this.awaitingSync = false;
            this.status = class_2561.method_43471(STATUS_ERROR_KEY);
            if (this.confirmButton != null) {
                this.confirmButton.field_22763 = true;
            }
        }
    }

    /**
     * The empty key when no races are loaded, otherwise the name of the current selection.
     */
    private class_2561 initialStatus() {
        if (races.isEmpty()) {
            return class_2561.method_43471(STATUS_EMPTY_KEY);
        }
        return selectedStatus(races.get(selectedIndex));
    }

    private class_2561 selectedStatus(ClientRaceDefinitions.RaceUiDefinition race) {
        return class_2561.method_43469(STATUS_SELECTED_KEY, class_2561.method_43471(race.displayNameKey()));
    }

    private class_2561 buildAbilityComponent(ClientRaceDefinitions.RaceUiDefinition race) {
        if (!race.hasActiveAbility()) {
            return class_2561.method_43471(ABILITY_NONE_KEY);
        }

        // The ability name key is built from the race's ability id.
        String abilityKey = "ability.elderorigins." + race.abilityId();
        int cooldownTicks = RaceRegistry.activeCooldownTicksForAbility(race.abilityId());
        // Ticks are converted to seconds rounding up, at least 1: 30 ticks gives (30 + 19) / 20 =
        // 2 and 0 ticks gives 1.
        long cooldownSeconds = Math.max(1L, (cooldownTicks + 19L) / 20L);
        return class_2561.method_43469(
                ABILITY_INFO_KEY,
                class_2561.method_43471(abilityKey),
                AbilityKeybindHandler.getUseAbilityKeyNameComponent(),
                cooldownSeconds
        );
    }

    /**
     * Returns true, so the game pauses behind this screen in single-player.
     */
    @Override
    public boolean method_25421() {
        return true;
    }

    /**
     * Centers the panel horizontally; panelY does the same vertically.
     */
    private int panelX() {
        return (this.field_22789 - panelWidth()) / 2;
    }

    private int panelY() {
        return (this.field_22790 - panelHeight()) / 2;
    }

    /**
     * Replaces the list and keeps the index in range: index 5 with 3 races becomes 2, and an empty
     * list resets it to 0.
     */
    private void refreshRaceList() {
        races.clear();
        races.addAll(ClientRaceDefinitions.availableForSelection());
        if (races.isEmpty()) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = Math.max(0, Math.min(this.selectedIndex, races.size() - 1));
        }
    }

    private class_2960 resolveIconTexture(ClientRaceDefinitions.RaceUiDefinition race) {
        class_2960 cached = iconCache.get(race.id());
        if (cached != null) {
            return cached;
        }
        class_2960 resolved = RaceTextureResolver.getSelectionIcon(this.field_22787, race);
        iconCache.put(race.id(), resolved);
        return resolved;
    }

    private int panelWidth() {
        int adaptive = (int) (this.field_22789 * 0.75f);
        return clamp(adaptive, ADAPTIVE_MIN_WIDTH, ADAPTIVE_MAX_WIDTH);
    }

    private int panelHeight() {
        int adaptive = (int) (this.field_22790 * 0.70f);
        return clamp(adaptive, ADAPTIVE_MIN_HEIGHT, ADAPTIVE_MAX_HEIGHT);
    }

    /**
     * Wraps to at least 40 px and draws line by line. It stops before a line that would pass maxY
     * and returns maxY + 1 as the overflow signal callers test for.
     */
    private int drawWrappedClipped(class_332 guiGraphics, class_2561 text, int x, int y, int width, int maxY, int color, int extraSpacing) {
        List<class_5481> lines = this.field_22793.method_1728(text, Math.max(40, width));
        for (class_5481 line : lines) {
            if (y + this.field_22793.field_2000 > maxY) {
                return maxY + 1;
            }
            guiGraphics.method_35720(this.field_22793, line, x, y, color);
            y += this.field_22793.field_2000 + extraSpacing;
        }
        return y;
    }

    /**
     * Uses the translation when the key is known, otherwise the key text itself, so literal text
     * can be passed. A null or blank key yields no lines.
     */
    private int drawDescriptionKeyClipped(class_332 guiGraphics, String key, int x, int y, int width, int maxY, int color) {
        class_2477 language = class_2477.method_10517();
        String localized = key != null && !key.isBlank() && language.method_4678(key)
                ? language.method_48307(key)
                : key;
        return drawBulletAwareTextClipped(guiGraphics, localized, x, y, width, maxY, color);
    }

    /**
     * Each source line is wrapped separately; bullet lines move 10 px right and lose 10 px of
     * width, never below 40. Lines are packed with no extra spacing.
     */
    private int drawBulletAwareTextClipped(class_332 guiGraphics, String text, int x, int y, int width, int maxY, int color) {
        List<String> lines = normalizedDescriptionLines(text);
        for (String line : lines) {
            boolean bulletLine = line.startsWith(BULLET_PREFIX);
            int lineX = bulletLine ? x + DESCRIPTION_BULLET_INDENT : x;
            int lineWidth = Math.max(40, width - (bulletLine ? DESCRIPTION_BULLET_INDENT : 0));
            List<class_5481> wrapped = this.field_22793.method_1728(class_2561.method_43470(line), lineWidth);
            for (class_5481 seq : wrapped) {
                if (y + this.field_22793.field_2000 > maxY) {
                    return maxY + 1;
                }
                guiGraphics.method_35720(this.field_22793, seq, lineX, y, color);
                y += this.field_22793.field_2000;
            }
        }
        return y;
    }

    /**
     * "a\r\n\r\n  • b" becomes ["a", "• b"]: line endings are unified, each line is stripped and
     * blank lines are dropped.
     */
    private static List<String> normalizedDescriptionLines(String text) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isBlank()) {
            return lines;
        }
        String normalized = text.replace("\r\n", "\n").replace('\r', '\n');
        for (String rawLine : normalized.split("\n")) {
            String line = rawLine.strip();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Unlike descriptions, keys without a translation are skipped instead of shown raw.
     */
    private List<class_2561> resolveTraitLines(List<String> keys) {
        class_2477 language = class_2477.method_10517();
        List<class_2561> lines = new ArrayList<>();
        for (String key : keys) {
            if (key == null || key.isBlank() || !language.method_4678(key)) {
                continue;
            }
            String localizedLine = language.method_48307(key);
            lines.add(class_2561.method_43470(stripTraitPrefix(localizedLine)));
        }
        return lines;
    }

    /**
     * Removes one leading plus or minus sign and the surrounding whitespace: "  + Fast" becomes
     * "Fast".
     */
    private static String stripTraitPrefix(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceFirst("^\\s*[+-]\\s*", "");
    }

    /**
     * Draws items until one overflows; the returned y is the end of the last complete item. If
     * nothing was drawn, a dash is tried at the start row instead.
     */
    private int drawTraitList(class_332 guiGraphics, List<class_2561> lines, int x, int y, int width, int maxY, int color) {
        int startY = y;
        for (class_2561 line : lines) {
            int nextY = drawListItemClipped(guiGraphics, line, x, y, width, maxY, 0x8A94A8, color, BULLET_PREFIX, LIST_ITEM_INDENT);
            if (nextY > maxY) {
                break;
            }
            y = nextY;
        }
        if (y == startY) {
            return drawWrappedClipped(guiGraphics, class_2561.method_43470("—"), x, y, width, maxY, color, 0);
        }
        return y;
    }

    /**
     * Wrapping reserves the indent for the text; the bullet goes at x and the text at x +
     * indentPx. Returns maxY + 1 when the text wraps to nothing or its first row does not fit.
     */
    private int drawListItemClipped(class_332 guiGraphics, class_2561 text, int x, int y, int width, int maxY, int bulletColor, int textColor, String bullet, int indentPx) {
        List<class_5481> lines = this.field_22793.method_1728(text, Math.max(40, width - indentPx));
        if (lines.isEmpty() || y + this.field_22793.field_2000 > maxY) {
            return maxY + 1;
        }
        guiGraphics.method_27535(this.field_22793, class_2561.method_43470(bullet), x, y, bulletColor);
        int textX = x + indentPx;
        for (class_5481 line : lines) {
            if (y + this.field_22793.field_2000 > maxY) {
                return maxY + 1;
            }
            guiGraphics.method_35720(this.field_22793, line, textX, y, textColor);
            y += this.field_22793.field_2000;
        }
        return y;
    }

    private void refreshRacesIfRegistryChanged() {
        // Combines both counters into one number, for example 3 + 2 * 31 = 65; any change in
        // either rebuilds the list, clears both texture caches and resets the status.
        int revision = RaceRegistry.clientAvailableRevision() + ClientRaceDefinitions.revision() * 31;
        if (revision == this.lastSeenRevision) {
            return;
        }
        this.portraitCache.clear();
        this.iconCache.clear();
        refreshRaceList();
        this.lastSeenRevision = revision;
        this.status = initialStatus();
    }

    /**
     * The configured seconds become ticks at 20 per second, with a floor of 20 ticks, so a zero or
     * negative setting still waits one second.
     */
    private static int syncTimeoutTicks() {
        return Math.max(20, ClientServerConfig.selectionTimeoutSeconds() * 20);
    }
}
