// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Inventory (intermediary class_1661).
package net.minecraft;

import java.util.List;

public class class_1661 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545; // selected
    public final class_1657 field_7546;
    private int timesChanged;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    private List<class_2371<class_1799>> compartments() { return List.of(field_7547, field_7548, field_7544); }

    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037; }

    /**
     * Merges into a slot only when the item matches, ignoring item tags, and scans just the 36
     * main slots. The game's version first tries the selected slot and then the offhand, and it
     * also checks tags.
     */
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (class_1799 slot : field_7547) {
            if (stack.method_7960()) {
                break;
            }
            if (!slot.method_7960() && slot.method_7909() == stack.method_7909() && slot.method_7947() < slot.method_7914()) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7939(slot.method_7947() + moved);
                stack.method_7939(stack.method_7947() - moved);
            }
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (field_7547.get(i).method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.method_7914());
                field_7547.set(i, new class_1799(stack.method_7909(), moved));
                stack.method_7939(stack.method_7947() - moved);
            }
        }
        if (stack.method_7947() < before) {
            method_5431();
            return true;
        }
        return false;
    }

    public void method_5431() { timesChanged++; }

    public void method_7388() {
        for (class_2371<class_1799> list : compartments()) {
            for (int i = 0; i < list.size(); i++) {
                class_1799 stack = list.get(i);
                if (!stack.method_7960()) {
                    field_7546.method_7329(stack, true, false);
                    list.set(i, class_1799.field_8037);
                }
            }
        }
    }

    public void method_7377(class_1661 other) {
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < compartments().get(c).size(); i++) {
                compartments().get(c).set(i, other.compartments().get(c).get(i).method_7972());
            }
        }
        field_7545 = other.field_7545;
    }
}
