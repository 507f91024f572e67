// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSources (intermediary class_8109).
package net.minecraft;

public class class_8109 {
    /**
     * This stub wraps the bare key, whereas Minecraft first looks the type up in its damage-type
     * registry.
     */
    public class_1282 method_48796(class_5321<class_8110> key, class_1297 entity) { return new class_1282(key, entity, entity); }

    public class_1282 method_48802(class_1657 player) { return method_48796(class_8111.PLAYER_ATTACK, player); }

    public class_1282 method_48815(class_1297 causingEntity, class_1297 directEntity) {
        return new class_1282(class_8111.INDIRECT_MAGIC, causingEntity, directEntity);
    }

    public class_1282 method_48831() { return method_48796(class_8111.MAGIC, null); }

    public class_1282 fall() { return method_48796(class_8111.field_42345, null); }

    public class_1282 genericKill() { return method_48796(class_8111.GENERIC_KILL, null); }

    public class_1282 arrow(class_1665 arrow, class_1297 owner) { return new class_1282(class_8111.ARROW, arrow, owner); }
}
