// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockState (intermediary class_2680): air or a full solid block.
package net.minecraft;

public class class_2680 {
    public static final class_2680 AIR = new class_2680(false);
    public static final class_2680 STONE = new class_2680(true);
    private final boolean solid;

    private class_2680(boolean solid) {
        this.solid = solid;
    }

    /**
     * Ignores level, position and face, unlike Minecraft's shape check.
     */
    public boolean method_26206(class_1922 level, class_2338 pos, class_2350 direction) { return solid; }
}
