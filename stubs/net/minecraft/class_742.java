// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.AbstractClientPlayer (intermediary class_742).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 level, GameProfile profile) {
        super(level, profile);
    }

    public class_2960 method_3117() {
        // This stub picks a skin by UUID parity, whereas Minecraft prefers the player's own skin.
        return (method_5667().hashCode() & 1) == 1
                ? new class_2960("minecraft", "textures/entity/player/slim/alex.png")
                : new class_2960("minecraft", "textures/entity/player/wide/steve.png");
    }
}
