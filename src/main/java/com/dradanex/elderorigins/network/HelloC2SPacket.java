/*
 * A client hello carrying a protocol version and a mod version string of at most 64 characters.
 * read returns null instead of throwing on a malformed buffer, and logs at most one warning per
 * minute under a fixed key. write uses the same field order.
 */
package com.dradanex.elderorigins.network;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.util.LogRateLimiter;

import net.minecraft.class_2540;

public record HelloC2SPacket(int protocolVersion, String modVersion) {
    private static final int MAX_MOD_VERSION_LENGTH = 64;
    private static final long WARN_INTERVAL_MS = 60_000L;

    public static HelloC2SPacket read(class_2540 buf) {
        try {
            return new HelloC2SPacket(buf.method_10816(), buf.method_10800(MAX_MOD_VERSION_LENGTH));
        } catch (RuntimeException exception) {
            LogRateLimiter.warn(ElderOrigins.LOGGER, "hello_c2s.malformed", WARN_INTERVAL_MS, "Ignoring malformed HelloC2SPacket", exception);
            return null;
        }
    }

    public void write(class_2540 buf) {
        buf.method_10804(protocolVersion);
        buf.method_10788(modVersion, MAX_MOD_VERSION_LENGTH);
    }
}
