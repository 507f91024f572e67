// Stand-in for playerAnimator dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory: makes a player's animation layer.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_742;

@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    IAnimation invoke(class_742 player);

    final class FactoryHolder {
        private record Entry(class_2960 id, int priority, PlayerAnimationFactory factory) {
        }

        private final List<Entry> factories = new ArrayList<>();

        private FactoryHolder() {
        }

        public void registerFactory(class_2960 id, int priority, PlayerAnimationFactory factory) {
            factories.add(new Entry(id, priority, factory));
            factories.sort(Comparator.comparingInt(Entry::priority));
        }

        Map<class_2960, IAnimation> createLayers(class_742 player) {
            Map<class_2960, IAnimation> layers = new LinkedHashMap<>();
            for (Entry entry : factories) {
                IAnimation layer = entry.factory().invoke(player);
                if (layer != null) {
                    layers.put(entry.id(), layer);
                }
            }
            return layers;
        }
    }
}
