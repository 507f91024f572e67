// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageTypes (intermediary class_8111).
package net.minecraft;

public interface class_8111 {
    class_5321<class_8110> field_42345 = key("fall");
    class_5321<class_8110> GENERIC_KILL = key("generic_kill");
    class_5321<class_8110> MAGIC = key("magic");
    class_5321<class_8110> INDIRECT_MAGIC = key("indirect_magic");
    class_5321<class_8110> PLAYER_ATTACK = key("player_attack");
    class_5321<class_8110> ARROW = key("arrow");
    class_5321<class_8110> MOB_PROJECTILE = key("mob_projectile");

    private static class_5321<class_8110> key(String path) {
        class_5321<class_8110> key = class_5321.method_29179(class_7924.field_42534, new class_2960("minecraft", path));
        // This stub gives every type its path as message id and 0.1 exhaustion, whereas
        // Minecraft's fall type has 0 exhaustion.
        class_8110.REGISTRY.put(key, new class_8110(path, 0.1F));
        return key;
    }
}
