// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.RemotePlayer (intermediary class_745): another player as the client sees it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_745 extends class_742 {
    public class_745(class_638 level, GameProfile profile) {
        super(level, profile);
    }
}
