/*
 * Client entry point that registers client-side listeners, keybinds, HUD and particle factories,
 * installs five receivers for server-to-client packets and offers static senders for the
 * client-to-server ones. Each receiver decodes its buffer on the calling thread and hands only the
 * decoded packet to client.execute. There it updates shared state in ClientJoinHandler,
 * ClientPlayerRaceCache, ClientRaceDefinitions, RaceRegistry and the config. The hello and
 * race-sync receivers answer the handshake that sendHello starts, and ClientJoinHandler times out
 * on its own when either never arrives.
 */
package com.dradanex.elderorigins;

import com.dradanex.elderorigins.client.AbilityKeybindHandler;
import com.dradanex.elderorigins.client.ClientJoinHandler;
import com.dradanex.elderorigins.client.ClientPlayerRaceCache;
import com.dradanex.elderorigins.client.ClientRaceDefinitions;
import com.dradanex.elderorigins.client.ClientServerConfig;
import com.dradanex.elderorigins.client.animation.VampireBiteAnimation;
import com.dradanex.elderorigins.client.hud.AbilityHudOverlay;
import com.dradanex.elderorigins.client.particle.BloodDropParticle;
import com.dradanex.elderorigins.client.particle.ToxicVenomParticle;
import com.dradanex.elderorigins.client.screen.RaceSelectionScreen;
import com.dradanex.elderorigins.client.util.GuiTextureUtil;
import com.dradanex.elderorigins.client.util.PlayerSkinOverrideResolver;
import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.HelloC2SPacket;
import com.dradanex.elderorigins.network.HelloS2CPacket;
import com.dradanex.elderorigins.network.SelectRaceC2SPacket;
import com.dradanex.elderorigins.network.SyncPlayerRacesS2CPacket;
import com.dradanex.elderorigins.network.SyncRaceDefsS2CPacket;
import com.dradanex.elderorigins.network.SyncRaceS2CPacket;
import com.dradanex.elderorigins.network.UseAbilityC2SPacket;
import com.dradanex.elderorigins.particle.ModParticles;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceDimensions;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class ElderOriginsClient implements ClientModInitializer {
    /**
     * Same translation key that ClientJoinHandler uses for its sync-timeout notice.
     */
    private static final String SERVER_UNSUPPORTED_KEY = "message.elderorigins.server_not_supported";

    @Override
    public void onInitializeClient() {
        ElderOriginsConfig.load();
        GuiTextureUtil.registerReloadListener();
        PlayerSkinOverrideResolver.registerReloadListener();
        ClientJoinHandler.register();
        AbilityKeybindHandler.register();
        AbilityHudOverlay.register();
        VampireBiteAnimation.register();
        ParticleFactoryRegistry.getInstance()
                .register(ModParticles.BLOOD_DROP, BloodDropParticle.Provider::new);
        ParticleFactoryRegistry.getInstance()
                .register(ModParticles.TOXIC_VENOM, ToxicVenomParticle.Provider::new);

        // A null packet means the race sync could not be decoded, so it goes to
        // onInitialSyncFailed, which clears local race state and re-arms the selection check
        // instead of letting the join wait until timeout.
        ClientPlayNetworking.registerGlobalReceiver(ElderOriginsNetworking.SYNC_RACE_S2C, (client, handler, buf, responseSender) -> {
            SyncRaceS2CPacket packet = SyncRaceS2CPacket.read(buf);
            client.execute(() -> {
                if (packet == null) {
                    ClientJoinHandler.onInitialSyncFailed(client);
                    return;
                }
                // Previous race and bat-form state are captured before the three setters run, and
                // bat form is read again afterwards, because the comparison below needs both the
                // before and after values.
                if (client.field_1724 instanceof IRaceData raceData) {
                    String previousRaceId = RaceIds.normalizeRaceId(raceData.elderorigins$getRaceId());
                    boolean wasVampireBatForm = RaceDimensions.isVampireBatForm(client.field_1724);
                    String nextRaceId = RaceIds.normalizeRaceId(packet.raceId());
                    raceData.elderorigins$setRaceId(packet.raceId());
                    raceData.elderorigins$setCooldowns(packet.cooldowns());
                    raceData.elderorigins$setRacialEffectIds(packet.racialEffectIds());
                    ClientPlayerRaceCache.set(client.field_1724.method_5667(), nextRaceId);
                    boolean isVampireBatForm = RaceDimensions.isVampireBatForm(client.field_1724);
                    // method_18382 runs only when didDimensionProfileChange reports a change
                    // between the normalized old and new race ids, or when bat form flipped across
                    // the update.
                    if (RaceDimensions.didDimensionProfileChange(previousRaceId, nextRaceId)
                            || wasVampireBatForm != isVampireBatForm) {
                        client.field_1724.method_18382();
                    }
                }
                // Available race ids and the join handler's sync state are updated even when
                // field_1724 is not an IRaceData; onInitialSync receives the raw id and normalizes
                // it itself.
                RaceRegistry.setClientAvailableRaceIds(packet.availableRaceIds());
                ClientJoinHandler.onInitialSync(packet.raceId());
                if (client.field_1755 instanceof RaceSelectionScreen selectionScreen) {
                    selectionScreen.onRaceSynced(packet.raceId());
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(ElderOriginsNetworking.SYNC_RACE_DEFS_S2C, (client, handler, buf, responseSender) -> {
            SyncRaceDefsS2CPacket packet = SyncRaceDefsS2CPacket.read(buf);
            // Unlike the race sync, an undecodable definitions or player-races packet is dropped
            // silently and the data already held is left untouched.
            if (packet == null) {
                return;
            }
            client.execute(() -> ClientRaceDefinitions.set(packet.definitions()));
        });

        ClientPlayNetworking.registerGlobalReceiver(ElderOriginsNetworking.SYNC_PLAYER_RACES_S2C, (client, handler, buf, responseSender) -> {
            SyncPlayerRacesS2CPacket packet = SyncPlayerRacesS2CPacket.read(buf);
            if (packet == null) {
                return;
            }
            client.execute(() -> ClientPlayerRaceCache.replaceAll(packet.playerRaces()));
        });

        ClientPlayNetworking.registerGlobalReceiver(ElderOriginsNetworking.VAMPIRE_BITE_ANIMATION_S2C, (client, handler, buf, responseSender) -> {
            // The target id is read from buf before deferring, so the queued task captures only
            // the int and not the buffer.
            int targetId = buf.method_10816();
            client.execute(() -> VampireBiteAnimation.playFromServer(targetId));
        });

        ClientPlayNetworking.registerGlobalReceiver(ElderOriginsNetworking.HELLO_S2C, (client, handler, buf, responseSender) -> {
            HelloS2CPacket packet;
            // Only the hello decode is guarded. A thrown exception is logged and the packet
            // ignored, so onHello never runs and ClientJoinHandler's handshake timeout decides
            // what the player sees.
            try {
                packet = HelloS2CPacket.read(buf);
            } catch (Exception exception) {
                ElderOrigins.LOGGER.warn("Failed to decode hello packet", exception);
                return;
            }
            if (packet == null) {
                return;
            }
            client.execute(() -> {
                // The server snapshot and selectable allowlist are applied before onHello inside
                // the same task, so both are set by the time the join handler records the protocol
                // result.
                ClientServerConfig.setSnapshot(packet.serverConfigSnapshot());
                ElderOriginsConfig.applyServerSnapshot(packet.serverConfigSnapshot());
                RaceRegistry.setClientSelectableAllowlistIds(packet.allowlistSelectableRaceIds());
                ClientJoinHandler.onHello(packet.protocolVersion(), packet.modVersion(), packet.protocolMismatch());
            });
        });
    }

    /**
     * Sends the chosen race id. If the server has no receiver for this channel, the
     * unsupported-server message is shown instead and nothing is sent.
     */
    public static void sendSelectRace(String raceId) {
        if (!ClientPlayNetworking.canSend(ElderOriginsNetworking.SELECT_RACE_C2S)) {
            notifyUnsupportedServer();
            return;
        }
        class_2540 buf = PacketByteBufs.create();
        new SelectRaceC2SPacket(raceId).write(buf);
        ClientPlayNetworking.send(ElderOriginsNetworking.SELECT_RACE_C2S, buf);
    }

    /**
     * Same pattern as sendSelectRace, for the ability id that AbilityKeybindHandler resolves from
     * the current race.
     */
    public static void sendUseAbility(String abilityId) {
        if (!ClientPlayNetworking.canSend(ElderOriginsNetworking.USE_ABILITY_C2S)) {
            notifyUnsupportedServer();
            return;
        }
        class_2540 buf = PacketByteBufs.create();
        new UseAbilityC2SPacket(abilityId).write(buf);
        ClientPlayNetworking.send(ElderOriginsNetworking.USE_ABILITY_C2S, buf);
    }

    /**
     * Passes the message to method_7353 with true as the second argument, and does nothing while
     * field_1724 is null.
     */
    private static void notifyUnsupportedServer() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43471(SERVER_UNSUPPORTED_KEY), true);
        }
    }

    /**
     * Unlike the other senders, this one stays silent when the hello channel is missing;
     * ClientJoinHandler shows the handshake notice once its timeout passes without a hello.
     */
    public static void sendHello() {
        if (!ClientPlayNetworking.canSend(ElderOriginsNetworking.HELLO_C2S)) {
            return;
        }
        class_2540 buf = PacketByteBufs.create();
        new HelloC2SPacket(ElderOrigins.PROTOCOL_VERSION, ElderOrigins.modVersion()).write(buf);
        ClientPlayNetworking.send(ElderOriginsNetworking.HELLO_C2S, buf);
    }
}
