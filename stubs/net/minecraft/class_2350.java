// Stand-in for Minecraft 1.20.1 net.minecraft.core.Direction (intermediary class_2350).
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
    /**
     * There is no DOWN face and no vertical step, unlike the game's six directions.
     */
    field_11036(0, 0),  // UP
    field_11043(0, -1), // NORTH
    field_11035(0, 1),  // SOUTH
    field_11039(-1, 0), // WEST
    field_11034(1, 0);  // EAST

    private final int stepX;
    private final int stepZ;

    class_2350(int stepX, int stepZ) {
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    public int method_10148() { return stepX; }

    public int method_10165() { return stepZ; }

    public enum class_2353 implements Iterable<class_2350> {
        field_11062(field_11043, field_11034, field_11035, field_11039);

        private final List<class_2350> faces;

        class_2353(class_2350... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<class_2350> iterator() { return faces.iterator(); }
    }
}
