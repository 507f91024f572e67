// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientLevel (intermediary class_638).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    /**
     * This stub keeps particles in the level, whereas Minecraft keeps them in its particle engine.
     */
    public final List<class_703> particles = new ArrayList<>();

    public class_638(class_5321<class_1937> dimension) {
        super(dimension, true);
    }

    public void addParticle(class_703 particle) {
        if (particle != null) {
            this.particles.add(particle);
        }
    }

    @Override
    public void tick() {
        super.tick();
        for (class_703 particle : List.copyOf(this.particles)) {
            particle.method_3070();
        }
        this.particles.removeIf(particle -> !particle.isAlive());
    }
}
