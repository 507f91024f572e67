// Stand-in for Minecraft 1.20.1 net.minecraft.util.RandomSource (intermediary class_5819).
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    int method_43048(int bound);

    float method_43057();

    double method_43058();

    static class_5819 method_43047() {
        Random random = new Random();
        return new class_5819() {
            public int method_43048(int bound) { return random.nextInt(bound); }

            public float method_43057() { return random.nextFloat(); }

            public double method_43058() { return random.nextDouble(); }
        };
    }
}
