/*
 * Sends race definitions from server to client, keyed by race id. After a version field and a
 * definition count, writeDefinition emits every field of one definition in a fixed order and
 * readDefinition reads them back in that same order. Each list is prefixed by its own size through
 * writeList and readList, and any change on one side must be mirrored on the other. read returns
 * null on an unknown version, an out-of-range count or any RuntimeException, including the
 * IllegalArgumentException from readList, so one bad list discards the whole packet.
 */
package com.dradanex.elderorigins.network;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.race.DataDrivenRaceDefinition;
import com.dradanex.elderorigins.util.LogRateLimiter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2540;

/**
 * Synchronizes normalized race definitions to clients.
 */
public record SyncRaceDefsS2CPacket(Map<String, DataDrivenRaceDefinition> definitions) {
    /**
     * Must match on both ends, because read refuses any other value and drops the packet.
     */
    private static final int PACKET_VERSION = 1;
    private static final long WARN_INTERVAL_MS = 60_000L;

    public static SyncRaceDefsS2CPacket read(class_2540 buf) {
        try {
            int version = buf.method_10816();
            if (version != PACKET_VERSION) {
                LogRateLimiter.warn(
                        ElderOrigins.LOGGER,
                        "sync_race_defs.version",
                        WARN_INTERVAL_MS,
                        "Ignoring SyncRaceDefsS2CPacket with unsupported version {}",
                        version
                );
                return null;
            }

            int count = buf.method_10816();
            if (count < 0 || count > DataDrivenRaceDefinition.MAX_RACES) {
                LogRateLimiter.warn(
                        ElderOrigins.LOGGER,
                        "sync_race_defs.count",
                        WARN_INTERVAL_MS,
                        "Ignoring SyncRaceDefsS2CPacket: invalid definition count {}",
                        count
                );
                return null;
            }

            Map<String, DataDrivenRaceDefinition> definitions = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                DataDrivenRaceDefinition definition = readDefinition(buf);
                if (definition != null) {
                    // If two definitions share an id, the later one replaces the earlier, while
                    // the LinkedHashMap keeps the position where that id first appeared.
                    definitions.put(definition.id(), definition);
                }
            }
            return new SyncRaceDefsS2CPacket(definitions);
        } catch (RuntimeException exception) {
            LogRateLimiter.warn(
                    ElderOrigins.LOGGER,
                    "sync_race_defs.malformed",
                    WARN_INTERVAL_MS,
                    "Ignoring malformed SyncRaceDefsS2CPacket",
                    exception
            );
            return null;
        }
    }

    public void write(class_2540 buf) {
        buf.method_10804(PACKET_VERSION);
        // Capped at the same MAX_RACES that read accepts, so a larger map still produces a
        // readable packet holding its first MAX_RACES definitions.
        int toWrite = Math.min(definitions.size(), DataDrivenRaceDefinition.MAX_RACES);
        buf.method_10804(toWrite);
        int written = 0;
        for (DataDrivenRaceDefinition definition : definitions.values()) {
            if (written >= toWrite) {
                break;
            }
            writeDefinition(buf, definition);
            written++;
        }
    }

    private static DataDrivenRaceDefinition readDefinition(class_2540 buf) {
        // Each length cap here matches the one writeDefinition uses for the same field: tags are
        // capped at MAX_ID_LENGTH per item, and the two key lists at MAX_KEY_LENGTH.
        String id = buf.method_10800(DataDrivenRaceDefinition.MAX_ID_LENGTH);
        String displayNameKey = buf.method_10800(DataDrivenRaceDefinition.MAX_KEY_LENGTH);
        String descriptionKey = buf.method_10800(DataDrivenRaceDefinition.MAX_KEY_LENGTH);
        List<String> positives = readList(buf, DataDrivenRaceDefinition.MAX_LIST_SIZE, DataDrivenRaceDefinition.MAX_KEY_LENGTH);
        List<String> negatives = readList(buf, DataDrivenRaceDefinition.MAX_LIST_SIZE, DataDrivenRaceDefinition.MAX_KEY_LENGTH);
        String abilityId = buf.method_10800(DataDrivenRaceDefinition.MAX_ABILITY_ID_LENGTH);
        boolean selectable = buf.readBoolean();
        String icon = buf.method_10800(DataDrivenRaceDefinition.MAX_PATH_LENGTH);
        String portrait = buf.method_10800(DataDrivenRaceDefinition.MAX_PATH_LENGTH);
        String playerSkin = buf.method_10800(DataDrivenRaceDefinition.MAX_PATH_LENGTH);
        List<String> tags = readList(buf, DataDrivenRaceDefinition.MAX_LIST_SIZE, DataDrivenRaceDefinition.MAX_ID_LENGTH);

        // Received values pass through normalized() before being stored, so the client keeps the
        // normalized form rather than the raw wire values.
        return new DataDrivenRaceDefinition(
                id,
                displayNameKey,
                descriptionKey,
                positives,
                negatives,
                abilityId,
                selectable,
                icon,
                portrait,
                playerSkin,
                tags
        ).normalized();
    }

    /**
     * Writes fields in exactly the order readDefinition expects, with the boolean between
     * abilityId and icon on both sides.
     */
    private static void writeDefinition(class_2540 buf, DataDrivenRaceDefinition definition) {
        buf.method_10788(definition.id(), DataDrivenRaceDefinition.MAX_ID_LENGTH);
        buf.method_10788(definition.displayNameKey(), DataDrivenRaceDefinition.MAX_KEY_LENGTH);
        buf.method_10788(definition.descriptionKey(), DataDrivenRaceDefinition.MAX_KEY_LENGTH);
        writeList(buf, definition.positiveKeys(), DataDrivenRaceDefinition.MAX_LIST_SIZE, DataDrivenRaceDefinition.MAX_KEY_LENGTH);
        writeList(buf, definition.negativeKeys(), DataDrivenRaceDefinition.MAX_LIST_SIZE, DataDrivenRaceDefinition.MAX_KEY_LENGTH);
        buf.method_10788(definition.abilityId(), DataDrivenRaceDefinition.MAX_ABILITY_ID_LENGTH);
        buf.writeBoolean(definition.selectable());
        buf.method_10788(definition.icon(), DataDrivenRaceDefinition.MAX_PATH_LENGTH);
        buf.method_10788(definition.portrait(), DataDrivenRaceDefinition.MAX_PATH_LENGTH);
        buf.method_10788(definition.playerSkin(), DataDrivenRaceDefinition.MAX_PATH_LENGTH);
        writeList(buf, definition.tags(), DataDrivenRaceDefinition.MAX_LIST_SIZE, DataDrivenRaceDefinition.MAX_ID_LENGTH);
    }

    private static List<String> readList(class_2540 buf, int maxSize, int maxItemLength) {
        int size = buf.method_10816();
        // The thrown exception is caught by read, which turns it into a null packet rather than a
        // partial definition.
        if (size < 0 || size > maxSize) {
            throw new IllegalArgumentException("Invalid list size: " + size);
        }

        List<String> values = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            values.add(buf.method_10800(maxItemLength));
        }
        return values;
    }

    private static void writeList(class_2540 buf, List<String> values, int maxSize, int maxItemLength) {
        // A null list is written as size 0, and a longer list is cut to its first maxSize items;
        // if maxSize were 8, a 10-item list would write count 8 and then items 0 to 7.
        int toWrite = Math.min(values != null ? values.size() : 0, maxSize);
        buf.method_10804(toWrite);
        // Returns only after the size is written, so the reader still finds a 0 count for a null
        // or empty list.
        if (values == null || values.isEmpty()) {
            return;
        }
        for (int i = 0; i < toWrite; i++) {
            buf.method_10788(values.get(i), maxItemLength);
        }
    }
}
