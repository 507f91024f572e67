// Stand-in for Minecraft 1.20.1 net.minecraft.tags.DamageTypeTags (intermediary class_8103), with vanilla's members.
package net.minecraft;

public interface class_8103 {
    /**
     * This stub lists two members, whereas Minecraft's tag also holds trident, fireball and thrown
     * types.
     */
    class_6862<class_8110> field_42247 = class_6862.of(class_7924.field_42534, "is_projectile", class_8111.ARROW, class_8111.MOB_PROJECTILE);
    class_6862<class_8110> BYPASSES_INVULNERABILITY = class_6862.of(class_7924.field_42534, "bypasses_invulnerability", class_8111.GENERIC_KILL);
    class_6862<class_8110> BYPASSES_EFFECTS = class_6862.of(class_7924.field_42534, "bypasses_effects", class_8111.GENERIC_KILL);
}
