// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.HumanoidModel (intermediary class_572): body and arm parts.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_3391 = new class_630();
    public final class_630 field_3401 = new class_630();
    public final class_630 field_27433 = new class_630();

    @Override
    public void method_2819(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // This stub sets only the body and arm angles, whereas Minecraft also poses the head and
        // legs, crouching and attack swings.
        field_3391.field_3675 = 0.0F;
        field_3401.field_3654 = (float) Math.cos(limbSwing * 0.6662F + Math.PI) * limbSwingAmount;
        field_27433.field_3654 = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        field_3401.field_3675 = field_3401.field_3674 = 0.0F;
        field_27433.field_3675 = field_27433.field_3674 = 0.0F;
    }
}
