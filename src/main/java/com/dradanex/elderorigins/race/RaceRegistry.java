/*
 * Resolves race metadata, abilities, cooldowns and skins by merging a fixed built-in list (RACES)
 * with datapack definitions pushed in through setServerDefinitions. It also applies two
 * client-side id filters sent by the server. Server lookups consult serverDefinitions first and
 * fall back to RACES only while that map is empty. Client lookups always start from RACES and
 * intersect with the client filters. Every client filter change bumps clientAvailableRevision, so
 * a caller can poll that counter to know when to rebuild its cached lists.
 */
package com.dradanex.elderorigins.race;

import com.dradanex.elderorigins.config.ElderOriginsConfig;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2960;

public final class RaceRegistry {
	public record RaceDefinition(
			String id,
			class_2960 textureId,
			class_2960 playerSkinTexture,
			String displayNameKey,
			List<String> descriptionKeys,
			List<String> positiveKeys,
			List<String> negativeKeys,
			String activeAbilityId,
			int activeAbilityCooldownTicks
	) {
		/**
		 * A null or blank ability id means the race has no active ability.
		 */
		public boolean hasActiveAbility() {
			return this.activeAbilityId != null && !this.activeAbilityId.isBlank();
		}
	}

	public static final String ABILITY_WINDSTEP = "windstep";
	public static final String ABILITY_STONEFORM = "stoneform";
	public static final String ABILITY_RAGE = "rage";
	public static final String ABILITY_TIDAL_JET = "tidal_jet";
	public static final String ABILITY_BAT_FORM = "bat_form";
	public static final String ABILITY_STEALTH = "stealth";
	/**
	 * Resolves to elderorigins:textures/gui/races/unknown.png through the same path rule used for
	 * the built-in race icons.
	 */
	private static final class_2960 UNKNOWN_TEXTURE = textureFor("unknown");
	/**
	 * Null and empty both mean "no filter". Both are checked in isClientRaceAllowed and
	 * activeClientAllowedIds.
	 */
	private static volatile Set<String> clientAvailableRaceIds = null;
	private static volatile Set<String> clientSelectableAllowlistIds = null;
	/**
	 * Counts effective changes to either client filter. A setter that receives an equal set leaves
	 * it untouched.
	 */
	private static volatile int clientAvailableRevision = 0;
	/**
	 * Replaced as a whole map, never mutated in place. Readers copy the reference into a local
	 * first, so each call works on one consistent snapshot. An empty map means "use RACES".
	 */
	private static volatile Map<String, DataDrivenRaceDefinition> serverDefinitions = Map.of();
	/**
	 * The cooldown numbers here are tick values. They are read only by the default branch of
	 * activeCooldownTicksForAbility; the six named abilities get their cooldowns from config
	 * instead.
	 */
	private static final List<RaceDefinition> RACES = List.of(
			def("assassin", ABILITY_STEALTH, 400, "textures/entity/player/assassin.png"),
			def("elf", ABILITY_WINDSTEP, 700, "textures/entity/player/elf.png"),
			def("dwarf", ABILITY_STONEFORM, 1200, "textures/entity/player/dwarf.png"),
			def("orc", ABILITY_RAGE, 1000, "textures/entity/player/orc.png"),
			def("merfolk", ABILITY_TIDAL_JET, 600, "textures/entity/player/merfolk.png"),
			def("vampire", ABILITY_BAT_FORM, 800, "textures/entity/player/vampire.png")
	);

	private RaceRegistry() {
	}

	public static List<RaceDefinition> all() {
		return RACES;
	}

	/**
	 * Searches only the built-in RACES, never serverDefinitions, so a datapack-only race id
	 * returns empty here.
	 */
	public static Optional<RaceDefinition> byId(String raceId) {
		if (raceId == null) {
			return Optional.empty();
		}

		String normalized = RaceIds.normalizeRaceId(raceId);
		return RACES.stream().filter(race -> race.id().equals(normalized)).findFirst();
	}

	/**
	 * Once server definitions are loaded, only their keys count. A built-in id missing from the
	 * datapack becomes invalid.
	 */
	public static boolean isValid(String raceId) {
		String normalized = RaceIds.normalizeRaceId(raceId);
		Map<String, DataDrivenRaceDefinition> serverDefs = serverDefinitions;
		if (!serverDefs.isEmpty()) {
			return serverDefs.containsKey(normalized);
		}

		return byId(normalized).isPresent();
	}

	/**
	 * Output follows RACES order and can only contain built-in races, even when the server has
	 * sent other ids.
	 */
	public static List<RaceDefinition> availableForSelection() {
		Set<String> allowed = activeClientAllowedIds();
		return RACES.stream().filter(def -> allowed.contains(def.id())).toList();
	}

	public static List<RaceDefinition> availableForSelectionForServer() {
		Set<String> allowed = availableRaceIdsForServer();
		return RACES.stream().filter(def -> allowed.contains(def.id())).toList();
	}

	/**
	 * With datapack definitions, a race must exist, be flagged selectable and pass the config
	 * allowlist. Without them, only the allowlist (or the full built-in list) decides.
	 */
	public static boolean isSelectable(String raceId) {
		String normalized = RaceIds.normalizeRaceId(raceId);
		Map<String, DataDrivenRaceDefinition> serverDefs = serverDefinitions;
		if (!serverDefs.isEmpty()) {
			DataDrivenRaceDefinition definition = serverDefs.get(normalized);
			return definition != null
				&& definition.selectable()
				&& activeServerAllowedIds().contains(normalized);
		}

		return activeServerAllowedIds().contains(normalized);
	}

	/**
	 * A datapack entry wins even when its ability id normalizes to empty. For example, a datapack
	 * "elf" with abilityId "" yields null rather than the built-in windstep.
	 */
	public static String abilityForRace(String raceId) {
		String normalized = RaceIds.normalizeRaceId(raceId);
		Map<String, DataDrivenRaceDefinition> serverDefs = serverDefinitions;
		DataDrivenRaceDefinition dataDriven = serverDefs.get(normalized);
		if (dataDriven != null) {
			String abilityId = RaceIds.normalizeAbilityId(dataDriven.abilityId());
			return abilityId.isEmpty() ? null : abilityId;
		}

		return byId(normalized).map(RaceDefinition::activeAbilityId).orElse(null);
	}

	/**
	 * A datapack entry with a blank player_skin falls back to the built-in skin for the same id.
	 * An unknown id gives null.
	 */
	public static class_2960 playerSkinForRace(String raceId) {
		String normalized = RaceIds.normalizeRaceId(raceId);
		Map<String, DataDrivenRaceDefinition> serverDefs = serverDefinitions;
		DataDrivenRaceDefinition dataDriven = serverDefs.get(normalized);
		if (dataDriven != null && dataDriven.playerSkin() != null && !dataDriven.playerSkin().isBlank()) {
			return parseResourceWithElderOriginsDefault(dataDriven.playerSkin());
		}

		return byId(normalized).map(RaceDefinition::playerSkinTexture).orElse(null);
	}

	/**
	 * A race without an ability yields 0 ticks.
	 */
	public static int activeCooldownTicksForRace(String raceId) {
		String abilityId = abilityForRace(raceId);
		return abilityId != null ? activeCooldownTicksForAbility(abilityId) : 0;
	}

	public static int activeCooldownTicksForAbility(String abilityId) {
		String normalized = RaceIds.normalizeAbilityId(abilityId);
		return switch (normalized) {
			case ABILITY_STEALTH -> ElderOriginsConfig.assassinStealthCooldownTicks();
			case ABILITY_WINDSTEP -> ElderOriginsConfig.elfWindstepCooldownTicks();
			case ABILITY_STONEFORM -> ElderOriginsConfig.dwarfStoneformCooldownTicks();
			case ABILITY_RAGE -> ElderOriginsConfig.orcRageCooldownTicks();
			case ABILITY_TIDAL_JET -> ElderOriginsConfig.merfolkTidalJetCooldownTicks();
			case ABILITY_BAT_FORM -> ElderOriginsConfig.vampireBatCooldownTicks();
			// Fallback for ability ids outside the six named constants: the first RACES entry
			// using that ability supplies its cooldown, else 0.
			default -> RACES.stream().filter(def -> normalized.equals(def.activeAbilityId()))
				.map(RaceDefinition::activeAbilityCooldownTicks).findFirst().orElse(0);
		};
	}

	/**
	 * Null or empty input resets the registry to the built-in races.
	 */
	public static void setServerDefinitions(Map<String, DataDrivenRaceDefinition> definitions) {
		if (definitions == null || definitions.isEmpty()) {
			serverDefinitions = Map.of();
			return;
		}

		// Entries are keyed by their own id() rather than the incoming map key and inserted in id
		// order. This fixes the iteration order seen by availableRaceIdsForServer and
		// allRaceIdsForServer. For equal ids the last one put wins.
		Map<String, DataDrivenRaceDefinition> normalized = new LinkedHashMap<>();
		definitions.values().stream()
			.filter(def -> def != null && !def.id().isBlank())
			.sorted(Comparator.comparing(DataDrivenRaceDefinition::id))
			.forEach(def -> normalized.put(def.id(), def));
		// Published with a single assignment after the map is fully built.
		serverDefinitions = normalized;
	}

	public static Map<String, DataDrivenRaceDefinition> getServerDefinitions() {
		// Returns a copy, so callers cannot alter the live definitions.
		return new LinkedHashMap<>(serverDefinitions);
	}

	/**
	 * Gives selectable ids that also pass the config allowlist. With datapack definitions the
	 * order is their sorted id order; otherwise it is RACES order.
	 */
	public static Set<String> availableRaceIdsForServer() {
		Map<String, DataDrivenRaceDefinition> serverDefs = serverDefinitions;
		Set<String> allowedByConfig = activeServerAllowedIds();

		if (serverDefs.isEmpty()) {
			Set<String> ids = new LinkedHashSet<>();
			for (RaceDefinition def : RACES) {
				if (allowedByConfig.contains(def.id())) {
					ids.add(def.id());
				}
			}
			return ids;
		}

		Set<String> ids = new LinkedHashSet<>();
		serverDefs.values().stream()
			.filter(DataDrivenRaceDefinition::selectable)
			.map(DataDrivenRaceDefinition::id)
			.filter(allowedByConfig::contains)
			.forEach(ids::add);
		return ids;
	}

	/**
	 * Unlike availableRaceIdsForServer, this ignores the selectable flag and the allowlist.
	 */
	public static Set<String> allRaceIdsForServer() {
		Map<String, DataDrivenRaceDefinition> serverDefs = serverDefinitions;
		if (!serverDefs.isEmpty()) {
			return new LinkedHashSet<>(serverDefs.keySet());
		}

		Set<String> ids = new LinkedHashSet<>();
		for (RaceDefinition def : RACES) {
			ids.add(def.id());
		}
		return ids;
	}

	/**
	 * Blank ids and "none" are rejected outright. A filter that is null or empty does not restrict
	 * anything.
	 */
	public static boolean isClientRaceAllowed(String raceId) {
		String normalized = RaceIds.normalizeRaceId(raceId);
		if (normalized.isBlank() || "none".equals(normalized)) {
			return false;
		}

		if (clientAvailableRaceIds != null && !clientAvailableRaceIds.isEmpty() && !clientAvailableRaceIds.contains(normalized)) {
			return false;
		}

		return clientSelectableAllowlistIds == null || clientSelectableAllowlistIds.isEmpty() || clientSelectableAllowlistIds.contains(normalized);
	}

	public static class_2960 unknownTexture() {
		return UNKNOWN_TEXTURE;
	}

	/**
	 * Null clears the filter, and null or blank entries are dropped. The revision only moves when
	 * the normalized set differs; set equality ignores order. Passing an empty set stores an empty
	 * filter and bumps the revision, even though filtering treats it the same as null.
	 */
	public static void setClientAvailableRaceIds(Set<String> ids) {
		if (ids == null) {
			if (clientAvailableRaceIds != null) {
				clientAvailableRaceIds = null;
				clientAvailableRevision++;
			}
			return;
		}

		Set<String> normalized = new LinkedHashSet<>();
		for (String id : ids) {
			if (id != null && !id.isBlank()) {
				normalized.add(RaceIds.normalizeRaceId(id));
			}
		}

		if (normalized.equals(clientAvailableRaceIds)) {
			return;
		}

		clientAvailableRaceIds = normalized;
		clientAvailableRevision++;
	}

	public static void clearClientAvailableRaceIds() {
		if (clientAvailableRaceIds != null) {
			clientAvailableRaceIds = null;
			clientAvailableRevision++;
		}
	}

	/**
	 * Same normalize, compare and bump rules as setClientAvailableRaceIds, applied to the second
	 * client filter.
	 */
	public static void setClientSelectableAllowlistIds(Set<String> ids) {
		if (ids == null) {
			if (clientSelectableAllowlistIds != null) {
				clientSelectableAllowlistIds = null;
				clientAvailableRevision++;
			}
			return;
		}

		Set<String> normalized = new LinkedHashSet<>();
		for (String id : ids) {
			if (id != null && !id.isBlank()) {
				normalized.add(RaceIds.normalizeRaceId(id));
			}
		}

		if (normalized.equals(clientSelectableAllowlistIds)) {
			return;
		}

		clientSelectableAllowlistIds = normalized;
		clientAvailableRevision++;
	}

	public static void clearClientSelectableAllowlistIds() {
		if (clientSelectableAllowlistIds != null) {
			clientSelectableAllowlistIds = null;
			clientAvailableRevision++;
		}
	}

	public static int clientAvailableRevision() {
		return clientAvailableRevision;
	}

	/**
	 * Starts from every built-in id and narrows it by each non-empty filter in turn. For example,
	 * available {elf, orc, dwarf} with allowlist {orc} leaves {orc}.
	 */
	private static Set<String> activeClientAllowedIds() {
		Set<String> ids = new LinkedHashSet<>();
		for (RaceDefinition race : RACES) {
			ids.add(race.id());
		}

		if (clientAvailableRaceIds != null && !clientAvailableRaceIds.isEmpty()) {
			ids.retainAll(clientAvailableRaceIds);
		}

		if (clientSelectableAllowlistIds != null && !clientSelectableAllowlistIds.isEmpty()) {
			ids.retainAll(clientSelectableAllowlistIds);
		}

		return ids;
	}

	/**
	 * An empty config allowlist means "allow everything known": datapack keys when loaded, else
	 * built-in ids. A non-empty allowlist is returned as-is and may name ids that exist nowhere.
	 */
	private static Set<String> activeServerAllowedIds() {
		Set<String> allowlist = ElderOriginsConfig.selectableRaceAllowlist();
		if (allowlist.isEmpty()) {
			Set<String> ids = new LinkedHashSet<>();
			Map<String, DataDrivenRaceDefinition> serverDefs = serverDefinitions;
			if (!serverDefs.isEmpty()) {
				ids.addAll(serverDefs.keySet());
			} else {
				for (RaceDefinition race : RACES) {
					ids.add(race.id());
				}
			}
			return ids;
		}

		return allowlist;
	}

	private static RaceDefinition def(String id, String activeAbilityId, int activeAbilityCooldownTicks) {
		return def(id, activeAbilityId, activeAbilityCooldownTicks, null);
	}

	/**
	 * Translation keys follow race.elderorigins.<id>.*. For "elf" this gives
	 * race.elderorigins.elf.name, two description keys, two positive keys and one negative key. A
	 * skin path is placed in the elderorigins namespace.
	 */
	private static RaceDefinition def(String id, String activeAbilityId, int activeAbilityCooldownTicks, String playerSkinTexture) {
		return new RaceDefinition(
				id,
				textureFor(id),
				playerSkinTexture == null ? null : new class_2960("elderorigins", playerSkinTexture),
				"race.elderorigins." + id + ".name",
				List.of(
						"race.elderorigins." + id + ".description.1",
						"race.elderorigins." + id + ".description.2"
				),
				List.of(
						"race.elderorigins." + id + ".positive.1",
						"race.elderorigins." + id + ".positive.2"
				),
				List.of(
						"race.elderorigins." + id + ".negative.1"
				),
				activeAbilityId,
				activeAbilityCooldownTicks
		);
	}

	private static class_2960 textureFor(String id) {
		return new class_2960("elderorigins", "textures/gui/races/" + id + ".png");
	}

	/**
	 * A value without a colon gets the elderorigins namespace. So "textures/x.png" becomes
	 * "elderorigins:textures/x.png", while "minecraft:foo" is kept unchanged. The result of
	 * method_12829 is returned directly.
	 */
	private static class_2960 parseResourceWithElderOriginsDefault(String value) {
		if (value == null || value.isBlank()) {
			return null;
		}

		String trimmed = value.trim();
		String candidate = trimmed.contains(":") ? trimmed : "elderorigins:" + trimmed;
		return class_2960.method_12829(candidate);
	}
}
