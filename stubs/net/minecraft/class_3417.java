// Stand-in for Minecraft 1.20.1 net.minecraft.sounds.SoundEvents (intermediary class_3417).
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14610 = register("entity.bat.takeoff");
    public static final class_3414 field_14879 = register("entity.enderman.teleport");
    public static final class_3414 field_14967 = register("entity.enderman.stare");
    public static final class_3414 field_15016 = register("entity.player.attack.crit");
    public static final class_3414 field_17614 = register("entity.player.hurt_sweet_berry_bush");

    static void bootstrap() {
    }

    private static class_3414 register(String id) {
        class_2960 location = new class_2960("minecraft", id);
        return class_2378.method_10230(class_7923.field_41172, location, class_3414.method_47908(location));
    }
}
