// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.LivingEntityRenderer (intermediary class_922).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_922<T extends class_1309, M extends class_583<T>> {
    public final M model;
    public final List<class_3887<T, M>> layers = new ArrayList<>();
    /** The pose each entity was last drawn with (after scale). */
    public final Map<T, class_4587.Pose> poses = new HashMap<>();

    protected class_922(M model) {
        this.model = model;
    }

    protected void method_4042(T entity, class_4587 poseStack, float partialTick) {
    }

    public void render(T entity, float partialTick, class_4587 poseStack, class_4597 buffers, int packedLight) {
        poseStack.method_22903();
        method_4042(entity, poseStack, partialTick);
        float ageInTicks = entity.field_6012 + partialTick;
        // This stub passes zero limb swing, yaw and pitch, whereas Minecraft computes them from
        // the entity.
        model.method_2819(entity, 0.0F, 0.0F, ageInTicks, 0.0F, 0.0F);
        poses.put(entity, poseStack.last().copy());
        for (class_3887<T, M> layer : layers) {
            layer.method_4199(poseStack, buffers, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, 0.0F, 0.0F);
        }
        poseStack.method_22909();
    }
}
