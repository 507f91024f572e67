// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSource (intermediary class_1282).
package net.minecraft;

public class class_1282 {
    private final class_5321<class_8110> type;
    private final class_1297 directEntity;
    private final class_1297 causingEntity;

    public class_1282(class_5321<class_8110> type, class_1297 directEntity, class_1297 causingEntity) {
        if (!class_8110.REGISTRY.containsKey(type)) {
            throw new IllegalStateException("Missing damage type " + type);
        }
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public class_1297 method_5526() { return directEntity; }

    public class_1297 method_5529() { return causingEntity; }

    public boolean method_48789(class_6862<class_8110> tag) { return tag.members().contains(type); }

    public boolean method_49708(class_5321<class_8110> key) { return type.equals(key); }

    /**
     * Minecraft prints the damage type's msgId here, not its registry path.
     */
    @Override
    public String toString() { return "DamageSource (" + type.method_29177().method_12832() + ")"; }
}
