// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.EntityModel (intermediary class_583).
package net.minecraft;

public abstract class class_583<T extends class_1297> {
    public abstract void method_2819(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);
}
