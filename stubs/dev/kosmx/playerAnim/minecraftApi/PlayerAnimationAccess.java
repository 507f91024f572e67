// Stand-in for playerAnimator dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess: each client player's layers, made by the registered factories on first use.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_2960;
import net.minecraft.class_742;

public final class PlayerAnimationAccess {
    private static final Map<class_742, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(class_742 player) {
        // Factories run on the first call for a player here; playerAnimator runs them when the
        // client player is built.
        return DATA.computeIfAbsent(player,
                p -> new PlayerAssociatedAnimationData(PlayerAnimationFactory.ANIMATION_DATA_FACTORY.createLayers(p)));
    }

    public static final class PlayerAssociatedAnimationData {
        private final Map<class_2960, IAnimation> layers;

        private PlayerAssociatedAnimationData(Map<class_2960, IAnimation> layers) {
            this.layers = layers;
        }

        public IAnimation get(class_2960 id) {
            return layers.get(id);
        }

        public void tick() {
            layers.values().forEach(IAnimation::tick);
        }
    }
}
