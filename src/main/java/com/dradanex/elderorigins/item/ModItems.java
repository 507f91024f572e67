/*
 * Registers the mod's three items under the elderorigins namespace as the static fields are
 * initialized. Calling register() adds only the assassin sword to the item group
 * class_7706.field_40202.
 */
package com.dradanex.elderorigins.item;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_1834;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class ModItems {
    /**
     * Both swords share tier class_1834.field_8923, damage 4, speed -2.2F and a stack size of 1,
     * but only this one also sets a class_1814 value through method_7894.
     */
    public static final class_1792 ASSASSIN_SWORD = register("assassin_sword", new AssassinSwordItem(
            class_1834.field_8923,
            4,
            -2.2F,
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907)
    ));

    public static final class_1792 SHADOW_SWORD = register("shadow_sword", new ShadowSwordItem(
            class_1834.field_8923,
            4,
            -2.2F,
            new class_1792.class_1793().method_7889(1)
    ));

    /**
     * A plain class_1792 with no custom behaviour; it is registered but not added to any group
     * here.
     */
    public static final class_1792 ASSASSIN_MARK = register("assassin_mark", new class_1792(
            new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)
    ));

    private ModItems() {
    }

    /**
     * Calling this first touches ModItems, so the static fields, and with them all three
     * registrations, run before the group listener is added.
     */
    public static void register() {
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> entries.method_45421(ASSASSIN_SWORD));
    }

    private static class_1792 register(String id, class_1792 item) {
        // Ids become elderorigins:<id> in class_7923.field_41178, and the instance returned by
        // method_10230 is what the static fields keep.
        return class_2378.method_10230(class_7923.field_41178, new class_2960("elderorigins", id), item);
    }
}
