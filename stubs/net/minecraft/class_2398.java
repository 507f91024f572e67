// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleTypes (intermediary class_2398).
package net.minecraft;

/**
 * Only five types exist here; the game registers many more.
 */
public class class_2398 {
    public static final class_2400 field_11205 = register("crit");
    public static final class_2400 field_11209 = register("damage_indicator");
    public static final class_2400 field_11215 = register("enchant");
    public static final class_2400 field_11251 = register("smoke");
    public static final class_2400 field_23190 = register("reverse_portal");

    static void bootstrap() {
    }

    private static class_2400 register(String id) {
        return class_2378.method_10230(class_7923.field_41180, new class_2960("minecraft", id), new class_2400(false));
    }
}
