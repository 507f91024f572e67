// Stand-in for Minecraft 1.20.1 net.minecraft.server.players.PlayerList (intermediary class_3324).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID id) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(id)) {
                return player;
            }
        }
        return null;
    }
}
