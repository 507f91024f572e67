// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.PlayerModel (intermediary class_591): overlays follow the limbs.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3483 = new class_630();
    public final class_630 field_3484 = new class_630();
    public final class_630 field_3486 = new class_630();

    @Override
    public void method_2819(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.method_2819(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        field_3484.method_17138(field_27433);
        field_3486.method_17138(field_3401);
        // This stub copies only these three, whereas Minecraft also copies the leg overlays from
        // the legs.
        field_3483.method_17138(field_3391);
    }
}
