// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.decoration.ArmorStand (intermediary class_1531).
package net.minecraft;

/**
 * Inherits LivingEntity damage; Minecraft's armor stand overrides hurt and breaks instead of
 * losing health.
 */
public class class_1531 extends class_1309 {
    private boolean small;
    private boolean marker;
    private boolean noBasePlate;

    public class_1531(class_1299<? extends class_1531> type, class_1937 level) {
        super(type, level);
    }

    private void method_6922(boolean small) { this.small = small; }

    private void method_6902(boolean marker) { this.marker = marker; }

    public boolean method_6914() { return small; }

    public boolean method_6912() { return marker; }

    public void method_6907(boolean noBasePlate) { this.noBasePlate = noBasePlate; }
}
