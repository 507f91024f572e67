// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ambient.Bat (intermediary class_1420).
package net.minecraft;

public class class_1420 extends class_1421 {
    private static final class_2940<Byte> DATA_ID_FLAGS = class_2945.method_12791(class_1420.class, class_2943.field_13319);

    public class_1420(class_1299<? extends class_1420> type, class_1937 level) {
        super(type, level);
        method_5996(class_5134.field_23716).method_6192(6.0);
        method_6033(6.0F);
        if (!level.field_9236) {
            method_6449(true);
        }
    }

    @Override
    protected void method_5693() {
        super.method_5693();
        field_6011.method_12784(DATA_ID_FLAGS, (byte) 0);
    }

    public void method_6449(boolean resting) {
        byte flags = field_6011.method_12789(DATA_ID_FLAGS);
        field_6011.method_12778(DATA_ID_FLAGS, (byte) (resting ? flags | 1 : flags & ~1));
    }

    @Override
    public float method_18394(class_4050 pose, class_4048 dimensions) { return dimensions.field_18068 / 2.0F; }
}
