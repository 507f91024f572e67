// Stand-in for Fabric API net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry: keeps one provider per particle type.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_4002;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private static final class_4002 SPRITES = new class_4002() {
    };
    public final Map<class_2396<?>, class_707<?>> providers = new HashMap<>();

    public static ParticleFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory) {
        // Fabric API waits for sprite loading; this stub builds at once with empty sprites.
        providers.put(type, factory.create(SPRITES));
    }

    public interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(class_4002 sprites);
    }
}
