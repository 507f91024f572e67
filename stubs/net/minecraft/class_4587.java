// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.PoseStack (intermediary class_4587): translate/scale only.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    public static final class Pose {
        /**
         * Pose here holds only an offset and a per-axis scale, whereas Minecraft's Pose holds a
         * pose matrix and a normal matrix.
         */
        public double x, y, z;
        public float scaleX = 1.0F, scaleY = 1.0F, scaleZ = 1.0F;

        public Pose copy() {
            Pose p = new Pose();
            p.x = x; p.y = y; p.z = z;
            p.scaleX = scaleX; p.scaleY = scaleY; p.scaleZ = scaleZ;
            return p;
        }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Pose());
    }

    public Pose last() {
        return stack.peek();
    }

    public void method_22903() {
        stack.push(last().copy());
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_22904(double x, double y, double z) {
        Pose p = last();
        p.x += p.scaleX * x;
        p.y += p.scaleY * y;
        p.z += p.scaleZ * z;
    }

    public void method_46416(float x, float y, float z) {
        method_22904(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        Pose p = last();
        p.scaleX *= x;
        p.scaleY *= y;
        p.scaleZ *= z;
    }
}
