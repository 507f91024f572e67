// Stand-in for Fabric API net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class ServerEntityWorldChangeEvents {
    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_WORLD = new Event<>(ls -> (player, origin, destination) -> ls.forEach(l -> l.afterChangeWorld(player, origin, destination)));

    public interface AfterPlayerChange {
        void afterChangeWorld(class_3222 player, class_3218 origin, class_3218 destination);
    }
}
