package com.dradanex.elderorigins.client;

import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.config.ServerConfigSnapshot;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Holds the authoritative server config values mirrored to the client.
 */
@Environment(EnvType.CLIENT)
public final class ClientServerConfig {

    /**
     * Null until the first sync; callers fall back to local config values.
     */
    private static volatile ServerConfigSnapshot snapshot;

    private ClientServerConfig() {
    }

    /**
     * Stores the latest server configuration snapshot received from the server.
     */
    public static void setSnapshot(ServerConfigSnapshot nextSnapshot) {
        snapshot = nextSnapshot;
    }

    /**
     * Returns the latest synced configuration snapshot, or {@code null} before the first sync.
     */
    public static ServerConfigSnapshot snapshot() {
        return snapshot;
    }

    /**
     * Clears cached snapshot state.
     */
    public static void clear() {
        snapshot = null;
    }

    /**
     * Returns selection timeout in seconds, preferring synced server values.
     */
    public static int selectionTimeoutSeconds() {
        // The volatile field is read once into a local so that a concurrent clear cannot null it
        // between the check and the use.
        ServerConfigSnapshot current = snapshot;
        return current != null ? current.selectionTimeoutSeconds() : ElderOriginsConfig.selectionTimeoutSeconds();
    }

    /**
     * Returns passive update interval in ticks, preferring synced server values.
     */
    public static int passiveUpdateIntervalTicks() {
        // The field is read once for the same reason as above.
        ServerConfigSnapshot current = snapshot;
        return current != null ? current.passiveUpdateIntervalTicks() : ElderOriginsConfig.passiveUpdateIntervalTicks();
    }
}
