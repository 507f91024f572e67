/*
 * Loads race definitions from data packs on each server resource reload and publishes them to
 * RaceRegistry. It scans JSON files under "races" in the elderorigins namespace and reads each one
 * with Gson, filling defaults from the file name. Each definition is normalized through
 * DataDrivenRaceDefinition, and a warning is logged for every value the normalization trims or
 * drops. After a successful data pack reload, a separate lifecycle hook sends the new definitions
 * and a forced sync to every online player.
 */
package com.dradanex.elderorigins.race;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class ServerRaceDefinitionsLoader implements SimpleSynchronousResourceReloadListener {
	private static final Gson GSON = new Gson();
	private static final class_2960 LISTENER_ID = new class_2960("elderorigins", "race_definitions_loader");

	private ServerRaceDefinitionsLoader() {
	}

	/**
	 * Registers the reload listener and the post-reload broadcast. The broadcast is skipped when
	 * the reload reports failure, so clients keep their previous data.
	 */
	public static void register() {
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new ServerRaceDefinitionsLoader());
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
			if (success) {
				ElderOriginsNetworking.sendRaceDefinitionsToAll(server);
				server.method_3760().method_14571().forEach(ElderOriginsNetworking::sendSyncForce);
			}
		});
	}

	@Override
	public class_2960 getFabricId() {
		return LISTENER_ID;
	}

	/**
	 * Builds a fresh map on each reload and hands it to RaceRegistry in one call. If nothing
	 * parses, the empty map makes the registry fall back to its built-in races.
	 */
	@Override
	public void method_14491(class_3300 resourceManager) {
		Map<String, DataDrivenRaceDefinition> loaded = new LinkedHashMap<>();
		Map<class_2960, class_3298> resources = resourceManager.method_14488(
			"races",
			id -> id.method_12836().equals("elderorigins") && id.method_12832().endsWith(".json")
		);

		for (Map.Entry<class_2960, class_3298> entry : resources.entrySet()) {
			// The cap counts stored definitions, not files. A file whose id repeats an earlier one
			// overwrites it without growing the map, and files past the cap are never read.
			if (loaded.size() >= DataDrivenRaceDefinition.MAX_RACES) {
				break;
			}
			class_2960 location = entry.getKey();
			try (InputStreamReader reader = new InputStreamReader(entry.getValue().method_14482(), StandardCharsets.UTF_8)) {
				JsonObject json = GSON.fromJson(reader, JsonObject.class);
				if (json == null) {
					continue;
				}

				DataDrivenRaceDefinition definition = parseDefinition(location, json);
				if (definition != null) {
					loaded.put(definition.id(), definition);
				}
			} catch (Exception exception) {
				ElderOrigins.LOGGER.warn("Failed to parse race definition '{}'", location, exception);
			}
		}

		RaceRegistry.setServerDefinitions(loaded);
		ElderOrigins.LOGGER.info("Loaded {} datapack race definitions", loaded.size());
	}

	private static DataDrivenRaceDefinition parseDefinition(class_2960 source, JsonObject json) {
		// Default id is the file name without its folder or extension: "races/sub/elf.json" gives
		// "elf". The resource filter guarantees the ".json" suffix this subtraction relies on.
		String defaultId = source.method_12832().substring(source.method_12832().lastIndexOf('/') + 1, source.method_12832().length() - ".json".length());
		DataDrivenRaceDefinition raw = new DataDrivenRaceDefinition(
			string(json, "id", defaultId),
			string(json, "displayNameKey", ""),
			string(json, "descriptionKey", ""),
			stringList(json.get("positiveKeys")),
			stringList(json.get("negativeKeys")),
			string(json, "abilityId", ""),
			bool(json, "selectable", true),
			string(json, "icon", ""),
			string(json, "portrait", ""),
			string(json, "player_skin", ""),
			stringList(json.get("tags"))
		);
		// A null result means normalization rejected the id, and the file is dropped.
		DataDrivenRaceDefinition definition = raw.normalized();
		if (definition == null) {
			ElderOrigins.LOGGER.warn("Ignoring invalid race definition '{}': normalized id is none/blank", source);
			return null;
		}

		validateAndWarn(source, raw, definition);
		return definition;
	}

	/**
	 * Only logs. Both the raw and the normalized values are compared, but the definition itself is
	 * not altered here.
	 */
	private static void validateAndWarn(class_2960 source, DataDrivenRaceDefinition raw, DataDrivenRaceDefinition normalized) {
		warnIfTrimmed(source, "id", raw.id(), DataDrivenRaceDefinition.MAX_ID_LENGTH);
		warnIfTrimmed(source, "displayNameKey", raw.displayNameKey(), DataDrivenRaceDefinition.MAX_KEY_LENGTH);
		warnIfTrimmed(source, "descriptionKey", raw.descriptionKey(), DataDrivenRaceDefinition.MAX_KEY_LENGTH);
		warnIfTrimmed(source, "abilityId", raw.abilityId(), DataDrivenRaceDefinition.MAX_ABILITY_ID_LENGTH);

		if (raw.displayNameKey() == null || raw.displayNameKey().isBlank()) {
			ElderOrigins.LOGGER.warn("Race definition '{}' missing displayNameKey; fallback key '{}' will be used", source, normalized.displayNameKey());
		}

		if (raw.descriptionKey() == null || raw.descriptionKey().isBlank()) {
			ElderOrigins.LOGGER.warn("Race definition '{}' missing descriptionKey; fallback key '{}' will be used", source, normalized.descriptionKey());
		}

		warnIfListTrimmed(source, "positiveKeys", raw.positiveKeys());
		warnIfListTrimmed(source, "negativeKeys", raw.negativeKeys());
		warnIfListTrimmed(source, "tags", raw.tags());
		warnIfListContainsTooLongItems(source, "positiveKeys", raw.positiveKeys(), DataDrivenRaceDefinition.MAX_KEY_LENGTH);
		warnIfListContainsTooLongItems(source, "negativeKeys", raw.negativeKeys(), DataDrivenRaceDefinition.MAX_KEY_LENGTH);
		warnIfListContainsTooLongItems(source, "tags", raw.tags(), DataDrivenRaceDefinition.MAX_ID_LENGTH);

		warnIfInvalidResourcePath(source, "icon", raw.icon(), normalized.icon());
		warnIfInvalidResourcePath(source, "portrait", raw.portrait(), normalized.portrait());
		warnIfInvalidResourcePath(source, "player_skin", raw.playerSkin(), normalized.playerSkin());
	}

	private static void warnIfTrimmed(class_2960 source, String field, String value, int maxLength) {
		if (value != null && value.length() > maxLength) {
			ElderOrigins.LOGGER.warn("Race definition '{}' field '{}' exceeds {} chars and will be trimmed", source, field, maxLength);
		}
	}

	private static void warnIfListTrimmed(class_2960 source, String field, List<String> values) {
		if (values != null && values.size() > DataDrivenRaceDefinition.MAX_LIST_SIZE) {
			ElderOrigins.LOGGER.warn("Race definition '{}' field '{}' has {} entries; only first {} are kept", source, field, values.size(), DataDrivenRaceDefinition.MAX_LIST_SIZE);
		}
	}

	/**
	 * Logs at most one warning per field, stopping at the first item that is too long.
	 */
	private static void warnIfListContainsTooLongItems(class_2960 source, String field, List<String> values, int maxLength) {
		if (values == null || values.isEmpty()) {
			return;
		}

		for (String value : values) {
			if (value != null && value.length() > maxLength) {
				ElderOrigins.LOGGER.warn("Race definition '{}' field '{}' has item longer than {} chars; item will be trimmed", source, field, maxLength);
				return;
			}
		}
	}

	/**
	 * Warns only when a non-blank raw value ended up blank or null after normalization, meaning it
	 * was rejected rather than left empty.
	 */
	private static void warnIfInvalidResourcePath(class_2960 source, String field, String rawValue, String normalizedValue) {
		if (rawValue != null && !rawValue.isBlank() && (normalizedValue == null || normalizedValue.isBlank())) {
			ElderOrigins.LOGGER.warn("Race definition '{}' has invalid ResourceLocation in field '{}': '{}'", source, field, rawValue);
		}
	}

	/**
	 * Objects and arrays fall back. Numbers and booleans come back as their string form through
	 * getAsString.
	 */
	private static String string(JsonObject json, String key, String fallback) {
		if (json == null || !json.has(key) || json.get(key).isJsonNull()) {
			return fallback;
		}
		JsonElement element = json.get(key);
		return element.isJsonPrimitive() ? element.getAsString() : fallback;
	}

	/**
	 * A string primitive "true" gives true. Under Gson's getAsBoolean, any other non-boolean
	 * primitive gives false rather than the fallback.
	 */
	private static boolean bool(JsonObject json, String key, boolean fallback) {
		if (json == null || !json.has(key) || json.get(key).isJsonNull()) {
			return fallback;
		}
		JsonElement element = json.get(key);
		return element.isJsonPrimitive() ? element.getAsBoolean() : fallback;
	}

	/**
	 * Anything other than an array gives an empty list, and non-string elements are silently
	 * skipped. For example, ["a", 3, "b"] becomes [a, b].
	 */
	private static List<String> stringList(JsonElement element) {
		if (element == null || !element.isJsonArray()) {
			return List.of();
		}

		List<String> values = new ArrayList<>();
		for (JsonElement item : element.getAsJsonArray()) {
			if (item != null && item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) {
				values.add(item.getAsString());
			}
		}
		return values;
	}
}
