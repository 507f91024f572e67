// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.layers.RenderLayer (intermediary class_3887).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_3887<T extends class_1297, M extends class_583<T>> {
    /** Entities this layer has drawn, in order. */
    public final List<class_1297> rendered = new ArrayList<>();

    public abstract void method_4199(class_4587 poseStack, class_4597 buffers, int packedLight, T entity,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch);
}
