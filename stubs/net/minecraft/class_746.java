// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.LocalPlayer (intermediary class_746).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public class_746(class_638 level, GameProfile profile) {
        super(level, profile);
    }
}
