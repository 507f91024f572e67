// Stand-in for the game around the mod (Fabric Loader start + integrated server + client in one JVM), driven by tests and Example.
package net.fabricmc.loader.impl.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1268;
import net.minecraft.class_1007;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_707;
import net.minecraft.class_742;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_4587;
import net.minecraft.server.MinecraftServer;

public final class Host {
    private static Host instance;
    private final PacketSender sender = new PacketSender() {
    };
    private final class_634 clientHandler = new class_634();
    private final Map<UUID, class_3244> connections = new HashMap<>();
    private final List<Path> dataPacks = new ArrayList<>();
    private final List<Integer> releaseAfterTick = new ArrayList<>();
    private final Map<class_3218, Integer> particlesSeen = new HashMap<>();
    /**
     * Seeded with zero, so particle offsets and speeds repeat on every run, unlike the game's
     * unseeded random.
     */
    private final Random random = new Random(0);
    public final class_1007 playerRenderer = new class_1007();
    public final class_759 handRenderer = new class_759();
    private final class_310 client;
    private final MinecraftServer server;
    private int toServer;
    private int toClient;

    public static synchronized Host boot() {
        if (instance == null) {
            instance = new Host();
        }
        return instance;
    }

    private Host() {
        try {
            FabricLoaderImpl.INSTANCE.setConfigDir(Files.createTempDirectory("elderorigins-config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FabricLoaderImpl.INSTANCE.mainEntrypoints().forEach(ModInitializer::onInitialize);
        client = new class_310();
        FabricLoaderImpl.INSTANCE.clientEntrypoints().forEach(ClientModInitializer::onInitializeClient);
        class_3300 assets = new HostResources("assets", List.of());
        client.setResourceManager(assets);
        ResourceManagerHelper.get(class_3264.field_14188).reload(assets);
        server = new MinecraftServer();
        loadData();
    }

    public MinecraftServer server() {
        return server;
    }

    public class_310 client() {
        return client;
    }

    public List<SentPacket> clientBound() {
        return ServerPlayNetworking.SENT;
    }

    public List<SentPacket> serverBound() {
        return ClientPlayNetworking.SENT;
    }

    public class_3222 connect(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 player = new class_3222(server, server.method_30002(), profile);
        server.method_30002().method_8649(player);
        server.method_3760().method_14571().add(player);
        class_3244 handler = new class_3244(player);
        connections.put(profile.getId(), handler);
        client.method_1507(null);
        newClientPlayer(class_1937.field_25179, profile);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, sender, server);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(clientHandler, sender, client);
        flush();
        return player;
    }

    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connections.remove(player.method_5667()), server);
        server.method_3760().method_14571().remove(player);
        player.method_31472();
        if (isClientPlayer(player)) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(clientHandler, client);
            client.method_1507(null);
            client.field_1724 = null;
            client.field_1687 = null;
        }
        flush();
    }

    public class_3222 respawn(class_3222 old, boolean alive) {
        // The player always comes back in the overworld, whereas the game can respawn at a point
        // in another dimension, such as a respawn anchor.
        class_3222 fresh = new class_3222(server, server.method_30002(), old.method_7334());
        fresh.method_14203(old, alive);
        old.method_31472();
        server.method_30002().method_8649(fresh);
        List<class_3222> players = server.method_3760().method_14571();
        players.set(players.indexOf(old), fresh);
        connections.get(old.method_5667()).field_14140 = fresh;
        if (isClientPlayer(old)) {
            newClientPlayer(class_1937.field_25179, old.method_7334());
        }
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
        flush();
        return fresh;
    }

    public void changeWorld(class_3222 player, class_5321<class_1937> to) {
        class_3218 origin = player.method_51469();
        class_3218 destination = server.method_3847(to);
        origin.removeEntity(player);
        player.setLevel(destination);
        destination.method_8649(player);
        if (isClientPlayer(player)) {
            newClientPlayer(to, player.method_7334());
        }
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(player, origin, destination);
        flush();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    public void tick() {
        server.tick();
        flush();
        if (client.field_1687 != null) {
            client.field_1687.tick();
        }
        if (client.field_1724 != null) {
            PlayerAnimationAccess.getPlayerAssociatedData(client.field_1724).tick();
        }
        client.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        releaseAfterTick.forEach(key -> client.handleKey(key, false));
        releaseAfterTick.clear();
        flush();
    }

    /** Delivers queued packets both ways (until none are left), the server's particles to the client's providers, and what the game keeps the client told of: players' items and food, the op level and effects. */
    public void flush() {
        // Packets run at once on the calling thread with no network between, so a reply sent by a
        // receiver is handled in this same flush; in the game each side handles them later on its
        // own main thread.
        while (toServer < ClientPlayNetworking.SENT.size() || toClient < ServerPlayNetworking.SENT.size()) {
            while (toServer < ClientPlayNetworking.SENT.size()) {
                SentPacket packet = ClientPlayNetworking.SENT.get(toServer++);
                class_3244 handler = connections.get(packet.player());
                ServerPlayNetworking.PlayChannelHandler receiver = ServerPlayNetworking.RECEIVERS.get(packet.id());
                if (handler != null && receiver != null) {
                    receiver.receive(server, handler.field_14140, handler, packet.buffer(), sender);
                }
            }
            while (toClient < ServerPlayNetworking.SENT.size()) {
                SentPacket packet = ServerPlayNetworking.SENT.get(toClient++);
                ClientPlayNetworking.PlayChannelHandler receiver = ClientPlayNetworking.RECEIVERS.get(packet.id());
                // With only one client here, packets meant for any other player are skipped,
                // though still counted as delivered.
                if (client.field_1724 != null && client.field_1724.method_5667().equals(packet.player()) && receiver != null) {
                    receiver.receive(client, clientHandler, packet.buffer(), sender);
                }
            }
        }
        for (class_3218 level : server.method_3738()) {
            List<class_3218.SentParticles> sent = level.sentParticles;
            for (int i = particlesSeen.getOrDefault(level, 0); i < sent.size(); i++) {
                // Any particle in the client's dimension reaches it, however far away, while the
                // game sends particles only to nearby players.
                if (client.field_1687 != null && client.field_1687.method_27983().equals(level.method_27983())) {
                    addParticles(sent.get(i));
                }
            }
            particlesSeen.put(level, sent.size());
        }
        if (client.field_1687 != null) {
            for (class_1297 entity : client.field_1687.entityList()) {
                // Every shown player's whole inventory and food level are copied, although the
                // game tells a client only other players' equipment.
                class_3222 shown = entity instanceof class_742 ? server.method_3760().method_14602(entity.method_5667()) : null;
                if (shown != null) {
                    ((class_742) entity).method_31548().method_7377(shown.method_31548());
                    ((class_742) entity).method_7344().method_7580(shown.method_7344().method_7586());
                }
            }
        }
        class_3222 serverPlayer = client.field_1724 == null || client.field_1687 == null ? null : server.method_3760().method_14602(client.field_1724.method_5667());
        if (serverPlayer != null) {
            client.field_1724.setPermissionLevel(serverPlayer.getPermissionLevel());
            client.field_1724.method_6026().clear();
            for (class_1293 e : serverPlayer.method_6026()) {
                client.field_1724.method_6092(new class_1293(e.method_5579(), e.method_5584(), e.method_5578(), e.method_5591(), e.method_5581(), e.method_5592()));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addParticles(class_3218.SentParticles p) {
        class_707 provider = ParticleFactoryRegistry.getInstance().providers.get(p.type());
        if (provider == null) {
            return;
        }
        if (p.count() == 0) {
            client.field_1687.addParticle(provider.method_3090(p.type(), client.field_1687, p.x(), p.y(), p.z(), p.speed() * p.xDist(), p.speed() * p.yDist(), p.speed() * p.zDist()));
        }
        for (int i = 0; i < p.count(); i++) {
            client.field_1687.addParticle(provider.method_3090(p.type(), client.field_1687,
                    p.x() + random.nextGaussian() * p.xDist(), p.y() + random.nextGaussian() * p.yDist(), p.z() + random.nextGaussian() * p.zDist(),
                    random.nextGaussian() * p.speed(), random.nextGaussian() * p.speed(), random.nextGaussian() * p.speed()));
        }
    }

    /** Draws the world (every player in the client level, then the local player's first-person hands) and then the GUI. */
    public class_332 renderFrame() {
        if (client.field_1687 != null && client.field_1724 != null) {
            for (class_1297 entity : client.field_1687.entityList()) {
                if (entity instanceof class_742 player) {
                    playerRenderer.render(player, 0.0F, new class_4587(), null, 0);
                }
            }
            handRenderer.renderHandsWithItems(0.0F, new class_4587(), null, client.field_1724, 0);
        }
        class_332 graphics = new class_332(client.guiWidth, client.guiHeight);
        if (!client.field_1690.field_1842) {
            client.gui.render(graphics, 0.0F);
            HudRenderCallback.EVENT.invoker().onHudRender(graphics, 0.0F);
        }
        if (client.field_1755 != null) {
            client.field_1755.method_25394(graphics, 0, 0, 0.0F);
        }
        return graphics;
    }

    /** Like the keyboard: an open screen gets keyPressed; otherwise the key's mappings are down (one click) until the next client tick ends. */
    public void pressKey(int glfwKey) {
        client.handleKey(glfwKey, true);
        releaseAfterTick.add(glfwKey);
    }

    public int command(class_3222 player, String line) {
        return server.method_3734().method_44252(new class_2168(server, player.method_51469(), player, player.getPermissionLevel(), player.method_7334().getName()), line);
    }

    public int consoleCommand(String line) {
        return server.method_3734().method_44252(new class_2168(server, server.method_30002(), null, 4, "Server"), line);
    }

    public class_1269 attack(class_3222 player, class_1297 target) {
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, target, null);
        if (result == class_1269.field_5811) {
            player.method_7324(target);
        }
        return result;
    }

    public class_1269 useEntity(class_3222 player, class_1297 target) {
        // A PASS result ends here; the game would go on to the entity's own interaction.
        return UseEntityCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, target, null);
    }

    public void addDataPackFolder(Path folder) {
        dataPacks.add(folder);
    }

    public void reloadData() {
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, loadData(), true);
        flush();
    }

    /** Ends the session as the game does when quitting: the server begins stopping, disconnects everyone, stops; then the client stops. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        new ArrayList<>(server.method_3760().method_14571()).forEach(this::disconnect);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
    }

    private class_3300 loadData() {
        class_3300 data = new HostResources("data", dataPacks);
        // Only damage types are read, and only their message_id and exhaustion; unlike the game,
        // which fixes such registries when the world loads, reloadData reads them again.
        data.method_14488("damage_type", id -> id.method_12832().endsWith(".json")).forEach((id, resource) -> {
            String path = id.method_12832().substring("damage_type/".length(), id.method_12832().length() - ".json".length());
            try (InputStreamReader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                class_8110.REGISTRY.put(class_5321.method_29179(class_7924.field_42534, new class_2960(id.method_12836(), path)),
                        new class_8110(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        ResourceManagerHelper.get(class_3264.field_14190).reload(data);
        return data;
    }

    /** Makes the client's level for the dimension, with its local player and the other players shown in it. */
    private void newClientPlayer(class_5321<class_1937> dimension, GameProfile profile) {
        client.field_1687 = new class_638(dimension);
        class_3218 shown = server.method_3847(client.field_1687.method_27983());
        client.field_1687.setGameTime(shown.method_8510());
        client.field_1687.setDayTime(shown.method_8532());
        client.field_1724 = new class_746(client.field_1687, profile);
        client.field_1687.method_8649(client.field_1724);
        // Every player in the same dimension is shown, however far, while the game tracks only
        // players within range.
        for (class_3222 other : server.method_3760().method_14571()) {
            if (!other.method_5667().equals(profile.getId()) && other.method_37908().method_27983().equals(client.field_1687.method_27983())) {
                client.field_1687.method_8649(new class_745(client.field_1687, other.method_7334()));
            }
        }
    }

    private boolean isClientPlayer(class_3222 player) {
        return client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667());
    }
}
