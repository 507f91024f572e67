// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Player (intermediary class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class class_1657 extends class_1309 {
    private static final class_4048 STANDING_DIMENSIONS = class_4048.method_18384(0.6F, 1.8F);
    private static final Map<class_4050, class_4048> POSES = Map.of(
            class_4050.field_18076, STANDING_DIMENSIONS,
            class_4050.field_18078, class_4048.method_18385(0.2F, 0.2F),
            class_4050.field_18077, class_4048.method_18384(0.6F, 0.6F),
            class_4050.field_18079, class_4048.method_18384(0.6F, 0.6F),
            class_4050.field_18080, class_4048.method_18384(0.6F, 0.6F),
            class_4050.field_18081, class_4048.method_18384(0.6F, 1.5F),
            class_4050.field_18082, class_4048.method_18385(0.2F, 0.2F));
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    protected class_1702 foodData = new class_1702();
    private final class_1796 cooldowns = new class_1796();
    private final GameProfile gameProfile;
    private int permissionLevel;
    public final List<class_2561> chatMessages = new ArrayList<>();
    public final List<class_2561> actionBarMessages = new ArrayList<>();

    protected class_1657(class_1937 level, GameProfile profile) {
        super(class_1299.field_6097, level);
        this.gameProfile = profile;
        method_5826(profile.getId());
        method_5996(class_5134.field_23719).method_6192(0.1);
        method_5996(class_5134.field_23721).method_6192(1.0);
    }

    public GameProfile method_7334() { return gameProfile; }

    public class_1661 method_31548() { return inventory; }

    public class_1656 method_31549() { return abilities; }

    public class_1702 method_7344() { return foodData; }

    public class_1796 method_7357() { return cooldowns; }

    public void method_7355() {
    }

    /**
     * Always false; in Minecraft the player subclasses report the actual game mode.
     */
    public boolean method_7337() { return false; }

    public int getPermissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    @Override
    public boolean method_5687(int level) { return permissionLevel >= level; }

    /**
     * Messages are only stored in these lists; nothing is sent to a client.
     */
    public void method_7353(class_2561 message, boolean actionBar) { (actionBar ? actionBarMessages : chatMessages).add(message); }

    @Override
    public void method_43496(class_2561 message) { chatMessages.add(message); }

    @Override
    public boolean method_5679(class_1282 source) {
        return super.method_5679(source) || abilities.field_7480 && !source.method_48789(class_8103.BYPASSES_INVULNERABILITY);
    }

    public void method_7322(float exhaustion) {
        if (!abilities.field_7480 && !method_37908().field_9236) {
            foodData.method_7583(exhaustion);
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        cooldowns.method_7903();
        if (!method_37908().field_9236) {
            foodData.method_7588(this);
        }
    }

    public void method_7324(class_1297 target) {
        class_1799 stack = method_6047();
        // No attack-cooldown scaling, critical hits, enchantment damage, knockback or sweep, which
        // Minecraft's attack applies; the sword bonus is added directly.
        float damage = (float) method_26825(class_5134.field_23721) + (stack.method_7909() instanceof class_1829 sword ? sword.method_8020() : 0.0F);
        if (target.method_5643(method_48923().method_48802(this), damage)) {
            if (target instanceof class_1309 living && !stack.method_7960()) {
                stack.method_7909().method_7873(stack, living, this);
            }
            method_7322(0.1F);
        }
    }

    public class_1542 method_7328(class_1799 stack, boolean includeThrowerName) { return method_7329(stack, false, includeThrowerName); }

    /**
     * Ignores dropAround and includeThrowerName, and the item spawns with no throw motion or
     * pickup delay.
     */
    public class_1542 method_7329(class_1799 stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 item = new class_1542(method_37908(), method_23317(), method_33571().field_1351 - 0.3, method_23321(), stack);
        method_37908().method_8649(item);
        return item;
    }

    @Override
    protected void method_16078() { inventory.method_7388(); }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.method_7391();
            case field_6171 -> inventory.field_7544.get(0);
            default -> inventory.field_7548.get(slot.method_5927());
        };
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        switch (slot) {
            case field_6173 -> inventory.field_7547.set(inventory.field_7545, stack);
            case field_6171 -> inventory.field_7544.set(0, stack);
            default -> inventory.field_7548.set(slot.method_5927(), stack);
        }
    }

    @Override
    public class_4048 method_18377(class_4050 pose) { return POSES.getOrDefault(pose, STANDING_DIMENSIONS); }

    @Override
    public float method_18394(class_4050 pose, class_4048 dimensions) {
        return switch (pose) {
            case field_18079, field_18077, field_18080 -> 0.4F;
            case field_18081 -> 1.27F;
            default -> 1.62F;
        };
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10569("foodLevel", foodData.method_7586());
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        if (tag.method_10573("foodLevel", 99)) {
            foodData.method_7580(tag.method_10550("foodLevel"));
        }
    }
}
