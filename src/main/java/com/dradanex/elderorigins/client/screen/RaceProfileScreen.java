/*
 * Draws a centred, fixed-size panel showing the local player's race: a header naming it, a profile
 * box with portrait, wrapped description, bonus and drawback lines, then the race's active ability
 * with its cooldown state and a list of racial effect ids. Each frame the player is read as
 * IRaceData. The effect list is instead rebuilt by the tick method at most once every
 * UPDATE_INTERVAL_TICKS of world time and cached in effectLines for rendering. Every draw helper
 * returns the next free y, so sections stack downward.
 */
package com.dradanex.elderorigins.client.screen;

import com.dradanex.elderorigins.client.AbilityKeybindHandler;
import com.dradanex.elderorigins.client.ClientRaceDefinitions;
import com.dradanex.elderorigins.client.util.GuiTextureUtil;
import com.dradanex.elderorigins.client.util.RaceTextureResolver;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-only screen whose layout comes from the panel constants below, recomputed from the
 * current screen size on setup and on every frame.
 */
@Environment(EnvType.CLIENT)
public final class RaceProfileScreen extends class_437 {
	private static final Logger LOGGER = LoggerFactory.getLogger("elderorigins/race-profile-screen");

	private static final class_2561 TITLE = class_2561.method_43471("screen.elderorigins.race_profile.title");
	/**
	 * Panel size in pixels; the panel is centred, so on an 854-wide screen panelX is (854 - 420) /
	 * 2 = 217, and content is inset 10 px on each side, leaving a 400 px content width.
	 */
	private static final int PANEL_WIDTH = 420;
	private static final int PANEL_HEIGHT = 304;
	/**
	 * Height of the box holding the portrait and race text; with a 90 px portrait the centred top
	 * offset is (132 - 90) / 2 = 21.
	 */
	private static final int PROFILE_BOX_HEIGHT = 132;
	private static final int PROFILE_BOX_PAD = 10;
	private static final int PORTRAIT_SIZE = 90;
	/**
	 * Inset on each side of the portrait: the image is drawn 90 - 2 * 3 = 84 px square, while its
	 * backing frame reaches 3 px outside, 96 px square.
	 */
	private static final int PORTRAIT_INNER_PAD = 3;
	private static final int CLOSE_BUTTON_SIZE = 16;

	/**
	 * Minimum world-time gap between rebuilds of effectLines in the tick method.
	 */
	private static final int UPDATE_INTERVAL_TICKS = 8;
	/**
	 * Prepended to the ability id to form the key passed to elderorigins$getCooldown.
	 */
	private static final String COOLDOWN_PREFIX = "ability:";
	/**
	 * Description lines that start with this character get extra indent, and list items draw it as
	 * their marker.
	 */
	private static final String BULLET_PREFIX = "\u2022";
	private static final int DESCRIPTION_BULLET_INDENT = 10;
	private static final int LIST_ITEM_INDENT = 10;
	private static final int DESCRIPTION_SECTION_GAP = 1;

	private static final class_2960 UNKNOWN_PORTRAIT = new class_2960("elderorigins", "textures/gui/races/portraits/unknown.png");

	/**
	 * Sorted display lines for the racial effects; only refreshEffects writes them and only
	 * drawEffects reads them.
	 */
	private final List<class_2561> effectLines = new ArrayList<>();

	/**
	 * World time at or after which the next tick rebuilds effectLines; starting at -1 makes the
	 * first tick refresh at once.
	 */
	private long cacheUntilTick = -1L;
	private class_4185 closeButton;
	/**
	 * Limits portrait logging to one message per setup, since resolveTexture runs on every
	 * rendered frame.
	 */
	private boolean portraitLoggedForOpen = false;

	public RaceProfileScreen() {
		super(TITLE);
	}

	@Override
	protected void method_25426() {
		// Reset here so each run of this setup logs the portrait choice again.
		this.portraitLoggedForOpen = false;

		int panelX = (this.field_22789 - PANEL_WIDTH) / 2;
		int panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
		// The button gets an empty message because renderCloseButtonVisual paints its look from
		// this button's position, size and hover state. It sits 22 px in from the panel's right
		// edge, so 6 px remain past its 16 px width.
		this.closeButton = this.method_37063(
			class_4185.method_46430(class_2561.method_43473(), button -> this.method_25419())
				.method_46434(panelX + PANEL_WIDTH - 22, panelY + 6, CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE)
				.method_46431()
		);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// H makes the same method_25419 call as the close button and consumes the key; other keys
		// go to the superclass.
		if (keyCode == GLFW.GLFW_KEY_H) {
			this.method_25419();
			return true;
		}

		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public void method_25393() {
		if (this.field_22787 == null || this.field_22787.field_1724 == null) {
			return;
		}

		// Example: at now = 100 with cacheUntilTick = -1, effects refresh and cacheUntilTick
		// becomes 108, so ticks 101 to 107 reuse the cached lines.
		long now = this.field_22787.field_1724.method_37908().method_8510();
		if (now >= this.cacheUntilTick) {
			this.refreshEffects();
			this.cacheUntilTick = now + UPDATE_INTERVAL_TICKS;
		}
	}

	@Override
	public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
		this.method_25420(guiGraphics);
		super.method_25394(guiGraphics, mouseX, mouseY, delta);

		// Recomputed every frame rather than stored, so the panel follows the current screen size.
		int panelX = (this.field_22789 - PANEL_WIDTH) / 2;
		int panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
		int contentX = panelX + 10;
		int contentY = panelY + 10;
		int contentWidth = PANEL_WIDTH - 20;

		guiGraphics.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xE51B1F29);
		guiGraphics.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0x55FFFFFF);
		guiGraphics.method_25294(panelX, panelY + PANEL_HEIGHT - 1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0x55000000);

		guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, contentY, 0xFFFFFF);

		// With no client, or a player that does not implement IRaceData, only the panel and title
		// are drawn; the close button overlay is skipped as well.
		if (this.field_22787 == null || !(this.field_22787.field_1724 instanceof IRaceData raceData)) {
			return;
		}

		// The id is normalized before lookup. When no UI definition matches, the raw id is shown
		// as the name, and the portrait and race text are left out.
		String raceId = RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId());
		Optional<ClientRaceDefinitions.RaceUiDefinition> raceOpt = ClientRaceDefinitions.byId(raceId);

		class_2561 raceName = raceOpt.map(def -> class_2561.method_43471(def.displayNameKey()))
			.orElse(class_2561.method_43470(raceId));

		guiGraphics.method_27535(
			this.field_22793,
			class_2561.method_43469("screen.elderorigins.race_selection.status.selected", raceName),
			contentX,
			contentY + 18,
			0xF2D47E
		);

		// Drawn after the panel fill so the fill does not cover the button area.
		this.renderCloseButtonVisual(guiGraphics);

		int profileBoxX = contentX;
		int profileBoxY = contentY + 34;
		int profileBoxWidth = contentWidth;
		int profileBoxBottom = profileBoxY + PROFILE_BOX_HEIGHT;

		guiGraphics.method_25294(profileBoxX, profileBoxY, profileBoxX + profileBoxWidth, profileBoxBottom, 0xA5141A24);
		guiGraphics.method_25294(profileBoxX, profileBoxY, profileBoxX + profileBoxWidth, profileBoxY + 1, 0x35FFFFFF);
		guiGraphics.method_25294(profileBoxX, profileBoxBottom - 1, profileBoxX + profileBoxWidth, profileBoxBottom, 0x35000000);

		raceOpt.ifPresent(race -> {
			class_2960 portrait = this.resolveTexture(race);
			int portraitX = profileBoxX + PROFILE_BOX_PAD;
			// portrait is centred vertically within the profile box
			int portraitY = profileBoxY + (PROFILE_BOX_HEIGHT - PORTRAIT_SIZE) / 2;
			int innerX = portraitX + PORTRAIT_INNER_PAD;
			int innerY = portraitY + PORTRAIT_INNER_PAD;
			int innerSize = PORTRAIT_SIZE - (PORTRAIT_INNER_PAD * 2);

			guiGraphics.method_25294(
				portraitX - PORTRAIT_INNER_PAD,
				portraitY - PORTRAIT_INNER_PAD,
				portraitX + PORTRAIT_SIZE + PORTRAIT_INNER_PAD,
				portraitY + PORTRAIT_SIZE + PORTRAIT_INNER_PAD,
				0xAA2A3344
			);

			GuiTextureUtil.withScissor(guiGraphics, innerX, innerY, innerSize, innerSize,
				() -> GuiTextureUtil.blitSquareScaled(guiGraphics, portrait, innerX, innerY, innerSize));

			// Text starts 12 px right of the portrait; with the 400 px box its width is 400 - 90 -
			// 20 - 12 = 278 px.
			this.drawRaceText(guiGraphics, race, portraitX + PORTRAIT_SIZE + 12, profileBoxY + PROFILE_BOX_PAD,
				profileBoxWidth - PORTRAIT_SIZE - (PROFILE_BOX_PAD * 2) - 12);
		});

		// The ability block starts 8 px below the box, and the effects heading sits a fixed 30 px
		// below that, whatever number of lines the ability status wraps to.
		int abilityY = profileBoxBottom + 8;
		this.drawAbilityStatus(guiGraphics, raceData, raceId, contentX, abilityY, contentWidth);

		int effectsY = abilityY + 30;
		this.drawEffects(guiGraphics, contentX, effectsY, contentWidth);
	}

	/**
	 * Paints a filled square, a one-pixel border on all four sides and a centred X, switching to
	 * the hover colours while the button reports hover.
	 */
	private void renderCloseButtonVisual(class_332 guiGraphics) {
		if (this.closeButton == null) {
			return;
		}

		int x = this.closeButton.method_46426();
		int y = this.closeButton.method_46427();
		int size = this.closeButton.method_25368();
		boolean hovered = this.closeButton.method_25367();

		int bgColor = hovered ? 0x902B0D12 : 0x70212633;
		int borderColor = hovered ? 0xCCB34040 : 0xA08A95AB;
		int crossColor = hovered ? 0xFFFF4D4D : 0xFFE4E9F5;

		guiGraphics.method_25294(x, y, x + size, y + size, bgColor);
		guiGraphics.method_25294(x, y, x + size, y + 1, borderColor);
		guiGraphics.method_25294(x, y + size - 1, x + size, y + size, borderColor);
		guiGraphics.method_25294(x, y, x + 1, y + size, borderColor);
		guiGraphics.method_25294(x + size - 1, y, x + size, y + size, borderColor);
		guiGraphics.method_27534(this.field_22793, class_2561.method_43470("X"), x + (size / 2), y + 4, crossColor);
	}

	/**
	 * Stacks description paragraphs, then "+" lines for positive keys and "-" lines for negative
	 * keys, each draw continuing from the y the previous one returned.
	 */
	private void drawRaceText(class_332 guiGraphics, ClientRaceDefinitions.RaceUiDefinition race, int x, int y, int width) {
		int cursorY = y;

		for (String key : race.descriptionKeys()) {
			cursorY = this.drawDescriptionKey(guiGraphics, key, x, cursorY, width, 0xC9D2E6);
			cursorY += DESCRIPTION_SECTION_GAP;
		}

		// Extra spacing between the description and the first bonus line.
		cursorY += 2;

		for (String key : race.positiveKeys()) {
			cursorY = this.drawListItem(guiGraphics, class_2561.method_43471(key), x, cursorY, width, 0x6ED96E, 0x96F296, "+", LIST_ITEM_INDENT);
		}

		for (String key : race.negativeKeys()) {
			cursorY = this.drawListItem(guiGraphics, class_2561.method_43471(key), x, cursorY, width, 0xF18080, 0xF5A2A2, "-", LIST_ITEM_INDENT);
		}
	}

	private void drawAbilityStatus(class_332 guiGraphics, IRaceData raceData, String raceId, int x, int y, int width) {
		// A null or blank ability id shows a single "none" line and skips the cooldown lookup.
		String abilityId = RaceRegistry.abilityForRace(raceId);
		if (abilityId == null || abilityId.isBlank()) {
			guiGraphics.method_27535(
				this.field_22793,
				class_2561.method_43471("screen.elderorigins.race_selection.ability.none"),
				x,
				y,
				0xB0B7C7
			);
			return;
		}

		// Falls back to time 0 when there is no client or player, so any positive stored end
		// counts as time remaining.
		long now = this.field_22787 == null || this.field_22787.field_1724 == null
			? 0L
			: this.field_22787.field_1724.method_37908().method_8510();
		// The stored cooldown is an end time. For example, end 1000 at now 975 leaves 25 ticks,
		// shown as (25 + 19) / 20 = 2 seconds. An end already passed clamps to 0, which selects
		// the ready message.
		long remainingTicks = Math.max(0L, raceData.elderorigins$getCooldown(COOLDOWN_PREFIX + abilityId) - now);
		int cooldownTicks = RaceRegistry.activeCooldownTicksForAbility(abilityId);

		class_2561 abilityName = class_2561.method_43471("ability.elderorigins." + abilityId);
		// Rounds the configured cooldown up to whole seconds at 20 ticks each, with a floor of 1:
		// 30 ticks gives 49 / 20 = 2, and 0 ticks gives 1, not 0.
		long cooldownSeconds = Math.max(1L, (cooldownTicks + 19L) / 20L);
		class_5250 line = class_2561.method_43469("screen.elderorigins.race_profile.active_ability", abilityName)
			.method_10852(class_2561.method_43470(" "))
				.method_10852(class_2561.method_43469("screen.elderorigins.race_profile.cooldown", cooldownSeconds).method_27692(class_124.field_1080));

		guiGraphics.method_27535(this.field_22793, line, x, y, 0x9FC6FF);

		class_2561 state = remainingTicks == 0L
			? class_2561.method_43469("message.elderorigins.ability_ready", AbilityKeybindHandler.getUseAbilityKeyNameComponent())
			: class_2561.method_43469("message.elderorigins.ability_cooldown_seconds", (remainingTicks + 19L) / 20L);

		// The state line sits one font line plus 1 px below the ability line; its returned y is
		// not used.
		this.drawListItem(guiGraphics, state, x, y + this.field_22793.field_2000 + 1, width, 0x8A94A8, 0xFFFFFF, BULLET_PREFIX, LIST_ITEM_INDENT);
	}

	private void drawEffects(class_332 guiGraphics, int x, int y, int width) {
		guiGraphics.method_27535(
			this.field_22793,
			class_2561.method_43471("screen.elderorigins.race_profile.hidden_effects"),
			x,
			y,
			0xD0D7E6
		);

		int cursorY = y + this.field_22793.field_2000 + 2;
		// An empty list shows a single dash instead of bullets.
		if (this.effectLines.isEmpty()) {
			guiGraphics.method_27535(this.field_22793, class_2561.method_43470("\u2014"), x, cursorY, 0xA8B1C4);
			return;
		}

		for (class_2561 line : this.effectLines) {
			cursorY = this.drawListItem(guiGraphics, line, x, cursorY, width, 0x8A94A8, 0xB8C4DA, BULLET_PREFIX, LIST_ITEM_INDENT);
		}
	}

	/**
	 * Wraps text to the width left after the indent, never narrower than 40 px, and draws the
	 * bullet once, on the first line's row. Returns y advanced by one font line per wrapped line.
	 * If wrapping yields no lines, nothing is drawn and y comes back unchanged.
	 */
	private int drawListItem(class_332 guiGraphics, class_2561 text, int x, int y, int width, int bulletColor, int textColor, String bullet, int indentPx) {
		int textWidth = Math.max(40, width - indentPx);
		List<class_5481> lines = this.field_22793.method_1728(text, textWidth);
		if (lines.isEmpty()) {
			return y;
		}

		guiGraphics.method_27535(this.field_22793, class_2561.method_43470(bullet), x, y, bulletColor);
		int textX = x + indentPx;

		for (class_5481 line : lines) {
			guiGraphics.method_35720(this.field_22793, line, textX, y, textColor);
			y += this.field_22793.field_2000;
		}

		return y;
	}

	private int drawDescriptionKey(class_332 guiGraphics, String key, int x, int y, int width, int color) {
		class_2477 language = class_2477.method_10517();
		// A null or blank key, or one that method_4678 rejects, is drawn as the key text itself;
		// otherwise the language string from method_48307 is used. Either way the text still gets
		// line and bullet handling.
		String localized = key == null || key.isBlank() || !language.method_4678(key) ? key : language.method_48307(key);
		return this.drawBulletAwareText(guiGraphics, localized, x, y, width, color);
	}

	/**
	 * Each normalized line is wrapped on its own. Lines that begin with the bullet move right by
	 * DESCRIPTION_BULLET_INDENT and lose the same amount of width, down to a 40 px minimum.
	 */
	private int drawBulletAwareText(class_332 guiGraphics, String text, int x, int y, int width, int color) {
		for (String line : normalizedDescriptionLines(text)) {
			boolean bulletLine = line.startsWith(BULLET_PREFIX);
			int lineX = bulletLine ? x + DESCRIPTION_BULLET_INDENT : x;
			int lineWidth = Math.max(40, width - (bulletLine ? DESCRIPTION_BULLET_INDENT : 0));

			for (class_5481 wrapped : this.field_22793.method_1728(class_2561.method_43470(line), lineWidth)) {
				guiGraphics.method_35720(this.field_22793, wrapped, lineX, y, color);
				y += this.field_22793.field_2000;
			}
		}

		return y;
	}

	/**
	 * Splits on any line-ending style, trims each line and drops blank ones: "a\r\n\r\n  • b"
	 * becomes ["a", "• b"]. Null or blank input gives an empty list.
	 */
	private static java.util.List<String> normalizedDescriptionLines(String text) {
		java.util.List<String> lines = new java.util.ArrayList<>();
		if (text == null || text.isBlank()) {
			return lines;
		}

		// CRLF is replaced before a lone CR, so a Windows line break yields one newline rather
		// than two.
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
	 * Clears first, so a missing player or an empty id set leaves the list empty and drawEffects
	 * shows the dash.
	 */
	private void refreshEffects() {
		this.effectLines.clear();
		if (this.field_22787 == null || !(this.field_22787.field_1724 instanceof IRaceData raceData)) {
			return;
		}

		Set<String> ids = raceData.elderorigins$getRacialEffectIds();
		if (ids.isEmpty()) {
			return;
		}

		// Sorting keeps the order stable between refreshes, whatever order the set iterates in.
		ids.stream().sorted(Comparator.naturalOrder())
			.forEach(effectId -> this.effectLines.add(resolveEffectLine(effectId)));
	}

	/**
	 * Uses the registered effect's translation key when the id parses and is found in
	 * class_7923.field_41174; otherwise shows the raw id styled with class_124.field_1080.
	 */
	private class_2561 resolveEffectLine(String effectId) {
		class_2960 key = class_2960.method_12829(effectId);
		if (key != null) {
			Optional<class_1291> effect = class_7923.field_41174.method_17966(key);
			if (effect.isPresent()) {
				return class_2561.method_43471(effect.get().method_5567());
			}
		}

		return class_2561.method_43470(effectId).method_27692(class_124.field_1080);
	}

	/**
	 * Asks RaceTextureResolver for a portrait and adds the "textures/" prefix if it is missing. A
	 * result equal to the race's explicit or default selection icon is replaced by the first
	 * renderable of the default portrait and UNKNOWN_PORTRAIT, and a null result becomes
	 * UNKNOWN_PORTRAIT. The reason string only feeds the log.
	 */
	private class_2960 resolveTexture(ClientRaceDefinitions.RaceUiDefinition race) {
		class_2960 explicitPortrait = parsePortrait(race.portraitTexture());
		// Flags a configured portrait path that is a selection icon; this reason stands unless a
		// later step replaces it.
		String fallbackReason = RaceTextureResolver.isSelectionIconTexture(race, explicitPortrait)
			? "portrait_input_points_to_selection_icon"
			: "none";

		class_2960 resolved = RaceTextureResolver.getProfilePortrait(this.field_22787, race);
		class_2960 normalizedResolved = normalizeTexturePath(resolved);

		class_2960 explicitIcon = normalizeTexturePath(race.iconTexture());
		class_2960 defaultIcon = defaultIcon(race.id());

		if (normalizedResolved != null && (normalizedResolved.equals(explicitIcon) || normalizedResolved.equals(defaultIcon))) {
			fallbackReason = "resolved_profile_was_selection_icon";

			class_2960 forcedProfileFallback = firstRenderablePortrait(
				defaultPortrait(race.id()),
				UNKNOWN_PORTRAIT
			);
			normalizedResolved = normalizeTexturePath(forcedProfileFallback);
		}

		if (normalizedResolved == null) {
			normalizedResolved = UNKNOWN_PORTRAIT;
			// Keeps any earlier reason instead of overwriting it with the missing-portrait reason.
			if ("none".equals(fallbackReason)) {
				fallbackReason = "missing_profile_portrait";
			}
		}

		this.logPortraitChoiceOnce(race, normalizedResolved, fallbackReason);
		return normalizedResolved;
	}

	private void logPortraitChoiceOnce(ClientRaceDefinitions.RaceUiDefinition race, class_2960 resolved, String fallbackReason) {
		if (this.portraitLoggedForOpen) {
			return;
		}
		this.portraitLoggedForOpen = true;

		// A blank configured portrait is logged as "<blank>", so that field is never empty in the
		// log line.
		String portraitInput = race.portraitTexture().isBlank() ? "<blank>" : race.portraitTexture();
		// A first-choice portrait logs at info; any fallback logs at warn with its reason.
		if ("none".equals(fallbackReason)) {
			LOGGER.info(
				"Race profile portrait raceId={} portraitInput={} resolved={}",
				race.id(),
				portraitInput,
				resolved
			);
		} else {
			LOGGER.warn(
				"Race profile portrait raceId={} portraitInput={} resolved={} fallbackReason={}",
				race.id(),
				portraitInput,
				resolved,
				fallbackReason
			);
		}
	}

	/**
	 * Returns the first candidate, after path normalization, that GuiTextureUtil.canRender
	 * accepts. If none passes, or there is no client, it returns UNKNOWN_PORTRAIT without checking
	 * it.
	 */
	private class_2960 firstRenderablePortrait(class_2960... candidates) {
		for (class_2960 candidate : candidates) {
			class_2960 normalized = normalizeTexturePath(candidate);
			if (normalized != null && this.field_22787 != null && GuiTextureUtil.canRender(this.field_22787, normalized)) {
				return normalized;
			}
		}

		return UNKNOWN_PORTRAIT;
	}

	private static class_2960 parsePortrait(String portraitTexture) {
		// Null or blank input returns null without attempting a parse.
		if (portraitTexture == null || portraitTexture.isBlank()) {
			return null;
		}

		return class_2960.method_12829(portraitTexture);
	}

	/**
	 * Builds the selection-icon path from the normalized race id; it is used only to spot a
	 * resolved portrait that is really the icon.
	 */
	private static class_2960 defaultIcon(String raceId) {
		String normalizedRaceId = RaceIds.normalizeRaceId(raceId);
		return new class_2960("elderorigins", "textures/gui/races/" + normalizedRaceId + ".png");
	}

	private static class_2960 defaultPortrait(String raceId) {
		String normalizedRaceId = RaceIds.normalizeRaceId(raceId);
		return new class_2960("elderorigins", "textures/gui/races/portraits/" + normalizedRaceId + ".png");
	}

	/**
	 * Leaves paths already under "textures/" unchanged and otherwise adds the prefix in the same
	 * namespace: "gui/x.png" becomes "textures/gui/x.png". Null stays null.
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
}
