/*
 * Drives the client side of each join. A new session resets all client-side mod state and sends
 * the hello, then the tick handler counts ticks until the server's race sync arrives. While
 * waiting it shows the protocol-mismatch, missing-handshake or unsupported-server notices as they
 * apply, and on timeout it treats the player as having no race. When the wait ends with race none,
 * it hands a RaceSelectionScreen to method_1507 once per join. The static flags are shared between
 * the tick handler and the onHello, onInitialSync and onInitialSyncFailed callbacks that
 * ElderOriginsClient invokes from its packet receivers.
 */
package com.dradanex.elderorigins.client;

import com.dradanex.elderorigins.ElderOrigins;
import com.dradanex.elderorigins.ElderOriginsClient;
import com.dradanex.elderorigins.client.hud.AbilityHudOverlay;
import com.dradanex.elderorigins.client.screen.RaceSelectionScreen;
import com.dradanex.elderorigins.client.util.PlayerSkinOverrideResolver;
import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;

import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class ClientJoinHandler {
    private static final String SERVER_UNSUPPORTED_KEY = "message.elderorigins.server_not_supported";
    private static final String SERVER_UNSUPPORTED_HANDSHAKE_KEY = "message.elderorigins.server_not_supported_handshake";
    private static final String SERVER_PROTOCOL_MISMATCH_KEY = "message.elderorigins.protocol_mismatch";
    /**
     * Armed when the wait ends with race none, by failure or by timeout; the tick handler then
     * retries each tick until the screen is opened or a race is found.
     */
    private static boolean shouldCheckSelectionAfterJoin;
    private static boolean selectionScreenOpenedForCurrentJoin;
    /**
     * True from beginJoinSession until sync, sync failure or timeout; ticksSinceJoin only advances
     * while this is true and receivedInitialSync is false.
     */
    private static boolean waitingForInitialSync;
    private static boolean receivedInitialSync;
    private static boolean receivedHello;
    private static boolean notifiedUnsupportedHandshake;
    private static boolean protocolMismatch;
    private static int ticksSinceJoin;
    private static boolean notifiedUnsupportedServer;
    private static int serverProtocolVersion;
    private static String serverModVersion = "";
    /**
     * Whether the previous tick had field_1687 set, so the tick handler can spot a world appearing
     * or disappearing without a connection event.
     */
    private static boolean hadActiveWorld;

    private ClientJoinHandler() {
    }

    public static void register() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> beginJoinSession(client));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> resetSessionState(client));
        ClientLifecycleEvents.CLIENT_STOPPING.register(ClientJoinHandler::resetSessionState);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            boolean hasWorld = client.field_1687 != null;
            if (!hasWorld) {
                if (hadActiveWorld) {
                    resetSessionState(client);
                }
                hadActiveWorld = false;
                return;
            }

            // Fallback start for a world that appears without a JOIN event having begun a session;
            // if JOIN already ran, the waiting flag it set prevents a second start.
            if (!hadActiveWorld && !waitingForInitialSync) {
                beginJoinSession(client);
            }
            hadActiveWorld = true;

            if (waitingForInitialSync && !receivedInitialSync) {
                ticksSinceJoin++;
                // The mismatch notice is shown once per session as soon as onHello has flagged a
                // mismatch, and it suppresses the generic notice below.
                if (protocolMismatch && !notifiedUnsupportedServer && client.field_1724 != null) {
                    client.field_1724.method_7353(
                            class_2561.method_43469(
                                    SERVER_PROTOCOL_MISMATCH_KEY,
                                    ElderOrigins.PROTOCOL_VERSION,
                                    serverProtocolVersion,
                                    serverModVersion.isBlank() ? "unknown" : serverModVersion
                            ),
                            true
                    );
                    notifiedUnsupportedServer = true;
                }
                // Example: selectionTimeoutSeconds 1 gives a sync limit of 20 ticks and a
                // handshake limit of 40, so the wait ends at tick 21 and this notice never
                // appears. At 2 or more, both limits are equal and this notice is set first on the
                // same tick.
                if (!protocolMismatch
                        && !receivedHello
                        && ticksSinceJoin > handshakeTimeoutTicks()
                        && !notifiedUnsupportedHandshake
                        && client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43471(SERVER_UNSUPPORTED_HANDSHAKE_KEY), true);
                    notifiedUnsupportedHandshake = true;
                }
                // On sync timeout the player is treated as having no race, and the selection check
                // is re-armed. A handshake notice already shown is not replaced by the generic one.
                if (ticksSinceJoin > syncTimeoutTicks()) {
                    waitingForInitialSync = false;
                    clearLocalRaceState(client);
                    if (!protocolMismatch && !notifiedUnsupportedServer && !notifiedUnsupportedHandshake && client.field_1724 != null) {
                        client.field_1724.method_7353(class_2561.method_43471(SERVER_UNSUPPORTED_KEY), true);
                        notifiedUnsupportedServer = true;
                    }
                    shouldCheckSelectionAfterJoin = true;
                }
                // Nothing below runs while the wait is open, so the selection screen cannot be
                // opened before sync or timeout.
                return;
            }

            if (!shouldCheckSelectionAfterJoin || selectionScreenOpenedForCurrentJoin) {
                return;
            }
            // A race other than none, or a field_1724 without IRaceData, cancels the check; a
            // non-null field_1755 only postpones it to a later tick.
            if (!(client.field_1724 instanceof IRaceData raceData)
                    || !"none".equals(RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId()))) {
                shouldCheckSelectionAfterJoin = false;
                return;
            }
            if (client.field_1755 != null) {
                return;
            }
            client.method_1507(new RaceSelectionScreen());
            selectionScreenOpenedForCurrentJoin = true;
            shouldCheckSelectionAfterJoin = false;
        });
    }

    /**
     * The raw id is normalized here, so only a race that normalizes to none arms the selection
     * check.
     */
    public static void onInitialSync(String raceId) {
        waitingForInitialSync = false;
        receivedInitialSync = true;
        notifiedUnsupportedHandshake = false;
        ticksSinceJoin = 0;
        shouldCheckSelectionAfterJoin = "none".equals(RaceIds.normalizeRaceId(raceId));
    }

    /**
     * Ends the wait without marking sync as received, so hasInitialSync stays false and ability
     * presses are ignored until a later successful sync.
     */
    public static void onInitialSyncFailed(class_310 client) {
        waitingForInitialSync = false;
        receivedInitialSync = false;
        notifiedUnsupportedHandshake = false;
        ticksSinceJoin = 0;
        clearLocalRaceState(client);
        shouldCheckSelectionAfterJoin = true;
    }

    /**
     * A mismatch is recorded when the server flags one or when its protocol differs from
     * PROTOCOL_VERSION; a null mod version is stored as empty and later shown as "unknown".
     */
    public static void onHello(int protocolVersion, String modVersion, boolean mismatch) {
        receivedHello = true;
        serverProtocolVersion = protocolVersion;
        serverModVersion = modVersion != null ? modVersion : "";
        protocolMismatch = mismatch || protocolVersion != ElderOrigins.PROTOCOL_VERSION;
    }

    /**
     * True only after onInitialSync and until the next reset; false while waiting and after a
     * failed or timed-out sync.
     */
    public static boolean hasInitialSync() {
        return receivedInitialSync && !waitingForInitialSync;
    }

    /**
     * selectionTimeoutSeconds times 20, floored at 20 ticks: 0 or a negative value gives 20, and
     * 30 gives 600.
     */
    private static int syncTimeoutTicks() {
        return Math.max(20, ClientServerConfig.selectionTimeoutSeconds() * 20);
    }

    private static int handshakeTimeoutTicks() {
        return Math.max(40, ClientServerConfig.selectionTimeoutSeconds() * 20);
    }

    /**
     * Resets first so flags from the previous session cannot leak in, then opens the wait before
     * the hello goes out.
     */
    private static void beginJoinSession(class_310 client) {
        resetSessionState(client);
        waitingForInitialSync = true;
        hadActiveWorld = client.field_1687 != null;
        ElderOriginsClient.sendHello();
    }

    /**
     * Does nothing unless field_1724 implements IRaceData; otherwise it sets race none with empty
     * cooldowns and effects and mirrors none into ClientPlayerRaceCache.
     */
    private static void clearLocalRaceState(class_310 client) {
        if (!(client.field_1724 instanceof IRaceData raceData)) {
            return;
        }
        raceData.elderorigins$setRaceId("none");
        raceData.elderorigins$setCooldowns(Map.of());
        raceData.elderorigins$setRacialEffectIds(Set.of());
        if (client.field_1724 != null) {
            ClientPlayerRaceCache.set(client.field_1724.method_5667(), "none");
        }
    }

    /**
     * Runs on join start, disconnect, client stop and loss of field_1687. It sets
     * serverProtocolVersion to -1 and clears the server snapshot, caches, race id lists and the
     * HUD and keybind state before the local race.
     */
    private static void resetSessionState(class_310 client) {
        shouldCheckSelectionAfterJoin = false;
        selectionScreenOpenedForCurrentJoin = false;
        waitingForInitialSync = false;
        receivedInitialSync = false;
        receivedHello = false;
        notifiedUnsupportedHandshake = false;
        protocolMismatch = false;
        notifiedUnsupportedServer = false;
        serverProtocolVersion = -1;
        serverModVersion = "";
        ticksSinceJoin = 0;
        hadActiveWorld = false;
        ClientServerConfig.clear();
        ElderOriginsConfig.clearServerSnapshot();
        ClientPlayerRaceCache.clear();
        PlayerSkinOverrideResolver.clearCaches();
        ClientRaceDefinitions.clear();
        RaceRegistry.clearClientAvailableRaceIds();
        RaceRegistry.clearClientSelectableAllowlistIds();
        AbilityHudOverlay.resetSessionState();
        AbilityKeybindHandler.resetSessionState();
        clearLocalRaceState(client);
    }
}
