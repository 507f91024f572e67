/*
 * A server hello carrying, in this fixed order, the protocol version, the mod version, a mismatch
 * flag, the server config snapshot and the allowlisted race ids. read returns null rather than
 * throwing when the data is bad.
 */
package com.dradanex.elderorigins.network;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.config.ServerConfigSnapshot;
import com.dradanex.elderorigins.util.LogRateLimiter;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_2540;

public record HelloS2CPacket(
        int protocolVersion,
        String modVersion,
        boolean protocolMismatch,
        ServerConfigSnapshot serverConfigSnapshot,
        Set<String> allowlistSelectableRaceIds
) {
    private static final int MAX_MOD_VERSION_LENGTH = 64;
    private static final int MAX_RACE_ID_LENGTH = 64;
    private static final int MAX_ALLOWLIST_IDS = 128;
    /**
     * A bound on the declared allowlist count. If the count is above it, or negative, the whole
     * packet is rejected.
     */
    private static final int MAX_SAFE_ELEMENT_COUNT = 4096;
    private static final long WARN_INTERVAL_MS = 60_000L;

    public static HelloS2CPacket read(class_2540 buf) {
        try {
            int protocolVersion = buf.method_10816();
            String modVersion = buf.method_10800(MAX_MOD_VERSION_LENGTH);
            boolean protocolMismatch = buf.readBoolean();
            ServerConfigSnapshot snapshot = ServerConfigSnapshot.read(buf);

            int count = buf.method_10816();
            if (count < 0 || count > MAX_SAFE_ELEMENT_COUNT) {
                LogRateLimiter.warn(ElderOrigins.LOGGER, "hello_s2c.count", WARN_INTERVAL_MS,
                        "Ignoring HelloS2CPacket with invalid allowlist size {}", count);
                return null;
            }

            Set<String> allowlist = new LinkedHashSet<>();
            // Every declared entry is read so the buffer is fully consumed, but only the first 128
            // are kept. For example, a count of 200 reads 200 strings and keeps 128. Duplicate ids
            // collapse in the set.
            for (int i = 0; i < count; i++) {
                String raceId = buf.method_10800(MAX_RACE_ID_LENGTH);
                if (i < MAX_ALLOWLIST_IDS) {
                    allowlist.add(raceId);
                }
            }

            return new HelloS2CPacket(protocolVersion, modVersion, protocolMismatch, snapshot, allowlist);
        } catch (RuntimeException exception) {
            LogRateLimiter.warn(ElderOrigins.LOGGER, "hello_s2c.malformed", WARN_INTERVAL_MS, "Ignoring malformed HelloS2CPacket", exception);
            return null;
        }
    }

    public void write(class_2540 buf) {
        buf.method_10804(protocolVersion);
        buf.method_10788(modVersion, MAX_MOD_VERSION_LENGTH);
        buf.writeBoolean(protocolMismatch);
        serverConfigSnapshot.write(buf);
        // The written count is capped at 4096 so that it passes the reader's bound. A set above
        // 128 still sends up to 4096 ids, and the reader keeps only 128 of them.
        int toWrite = Math.min(allowlistSelectableRaceIds.size(), MAX_SAFE_ELEMENT_COUNT);
        buf.method_10804(toWrite);
        int written = 0;
        for (String raceId : allowlistSelectableRaceIds) {
            if (written >= toWrite) {
                break;
            }
            buf.method_10788(raceId, MAX_RACE_ID_LENGTH);
            written++;
        }
    }
}
