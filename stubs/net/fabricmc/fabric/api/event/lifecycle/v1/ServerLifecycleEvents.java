// Stand-in for Fabric API net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3300;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(ls -> server -> ls.forEach(l -> l.onServerStopping(server)));
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(ls -> server -> ls.forEach(l -> l.onServerStopped(server)));
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(ls -> (server, resources, success) -> ls.forEach(l -> l.endDataPackReload(server, resources, success)));

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }

    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, class_3300 resourceManager, boolean success);
    }
}
