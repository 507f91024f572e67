// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.LivingEntity (intermediary class_1309).
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1320, class_1324> attributes = new HashMap<>();
    private final Map<class_1291, class_1293> activeEffects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    private float absorptionAmount;
    private float lastHurt;
    protected boolean field_6272; // dead
    public int field_6235; // hurtTime
    public int field_6213; // deathTime
    public float field_6283; // yBodyRot
    public float field_6251; // attackAnim

    protected class_1309(class_1299<? extends class_1309> type, class_1937 level) {
        super(type, level);
        // Every living entity gets just these four attributes, unlike Minecraft's per-type sets;
        // method_26825 on any other attribute throws a NullPointerException.
        for (class_1320 attribute : new class_1320[]{class_5134.field_23716, class_5134.field_23718, class_5134.field_23719, class_5134.field_23721}) {
            attributes.put(attribute, new class_1324(attribute));
        }
        this.health = method_6063();
    }

    public class_1324 method_5996(class_1320 attribute) { return attributes.get(attribute); }

    public double method_26825(class_1320 attribute) { return attributes.get(attribute).method_6194(); }

    public float method_6032() { return health; }

    public void method_6033(float health) { this.health = class_3532.method_15363(health, 0.0F, method_6063()); }

    public float method_6063() { return (float) method_26825(class_5134.field_23716); }

    public float method_6067() { return absorptionAmount; }

    public void method_6073(float amount) { this.absorptionAmount = Math.max(0.0F, amount); }

    public void method_6025(float amount) {
        if (health > 0.0F) {
            method_6033(health + amount);
        }
    }

    public boolean method_29504() { return health <= 0.0F; }

    @Override
    public boolean method_5805() { return !isRemoved() && health > 0.0F; }

    /**
     * Skips Minecraft's canBeAffected check and the added or updated callbacks that apply an
     * effect's attribute modifiers.
     */
    public boolean method_6092(class_1293 effect) {
        class_1293 existing = activeEffects.get(effect.method_5579());
        if (existing == null) {
            activeEffects.put(effect.method_5579(), effect);
            return true;
        }
        return existing.method_5590(effect);
    }

    public class_1293 method_6112(class_1291 effect) { return activeEffects.get(effect); }

    public boolean method_6059(class_1291 effect) { return activeEffects.containsKey(effect); }

    public boolean method_6016(class_1291 effect) { return activeEffects.remove(effect) != null; }

    public Collection<class_1293> method_6026() { return activeEffects.values(); }

    @Override
    public boolean method_5767() { return super.method_5767() || method_6059(class_1294.field_5905); }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6008 > 0) {
            field_6008--;
        }
        if (field_6235 > 0) {
            field_6235--;
        }
        activeEffects.values().removeIf(effect -> !effect.method_5585());
        // Unlike Minecraft, this removal is not limited to the server side.
        if (method_29504() && ++field_6213 >= 20 && !(this instanceof class_1657)) {
            method_31472();
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // No armor, shield blocking, knockback or attacker tracking happens in this hurt, all of
        // which Minecraft's performs.
        if (method_5679(source) || method_37908().field_9236 || method_29504()) {
            return false;
        }
        if (field_6008 > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            method_6074(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            field_6008 = 20;
            method_6074(source, amount);
            field_6235 = 10;
        }
        if (method_29504()) {
            method_6078(source);
        }
        return true;
    }

    /**
     * Only Resistance and absorption reduce damage; Minecraft also applies armor and protection
     * enchantments.
     */
    protected void method_6074(class_1282 source, float amount) {
        if (method_5679(source)) {
            return;
        }
        class_1293 resistance = method_6112(class_1294.field_5907);
        if (resistance != null && !source.method_48789(class_8103.BYPASSES_EFFECTS)) {
            amount = Math.max(amount * (25 - (resistance.method_5578() + 1) * 5) / 25.0F, 0.0F);
        }
        float afterAbsorption = Math.max(amount - absorptionAmount, 0.0F);
        method_6073(absorptionAmount - (amount - afterAbsorption));
        if (afterAbsorption != 0.0F) {
            method_6033(health - afterAbsorption);
        }
    }

    /**
     * Death here drops no loot or experience and credits no killer; only the equipment-drop hook
     * runs.
     */
    public void method_6078(class_1282 source) {
        if (isRemoved() || field_6272) {
            return;
        }
        field_6272 = true;
        method_16078();
    }

    protected void method_16078() {
    }

    @Override
    public void method_5768() { method_5643(method_48923().genericKill(), Float.MAX_VALUE); }

    public void method_6005(double strength, double x, double z) {
        strength *= 1.0 - method_26825(class_5134.field_23718);
        if (strength > 0.0) {
            field_6007 = true;
            class_243 motion = method_18798();
            class_243 push = new class_243(x, 0.0, z).method_1029().method_1021(strength);
            method_18800(motion.field_1352 / 2.0 - push.field_1352,
                    method_24828() ? Math.min(0.4, motion.field_1351 / 2.0 + strength) : motion.field_1351,
                    motion.field_1350 / 2.0 - push.field_1350);
        }
    }

    public boolean method_6057(class_1297 entity) {
        if (entity.method_37908() != method_37908()) {
            return false;
        }
        class_243 from = method_33571();
        class_243 to = entity.method_33571();
        return from.method_1022(to) <= 128.0 && method_37908().isPathClear(from, to);
    }

    public class_5819 method_6051() { return field_5974; }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    /**
     * Always the right arm, for players and left-handed mobs alike.
     */
    public class_1306 method_6068() { return class_1306.field_6183; }

    /**
     * Ignores partialTick; Minecraft interpolates from the previous tick's swing.
     */
    public float method_6055(float partialTick) { return field_6251; }

    @Override
    public void method_5636(float yBodyRot) { this.field_6283 = yBodyRot; }

    @Override
    protected float method_18378(class_4050 pose, class_4048 dimensions) {
        return pose == class_4050.field_18078 ? 0.2F : method_18394(pose, dimensions);
    }

    public float method_18394(class_4050 pose, class_4048 dimensions) { return super.method_18378(pose, dimensions); }

    @Override
    public void method_5652(class_2487 tag) {
        tag.method_10548("Health", health);
        tag.method_10548("AbsorptionAmount", absorptionAmount);
    }

    @Override
    public void method_5749(class_2487 tag) {
        if (tag.method_10573("Health", 99)) {
            method_6033(tag.method_10583("Health"));
        }
        method_6073(tag.method_10583("AbsorptionAmount"));
    }
}
