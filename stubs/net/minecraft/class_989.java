// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.layers.ItemInHandLayer (intermediary class_989).
package net.minecraft;

public class class_989<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    @Override
    public void method_4199(class_4587 poseStack, class_4597 buffers, int packedLight, T entity,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // This stub records every entity, whereas Minecraft draws only when a hand holds
        // something.
        rendered.add(entity);
    }
}
