// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.player.PlayerRenderer (intermediary class_1007).
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007() {
        super(new class_591<>());
        // Minecraft's PlayerRenderer adds more layers than these three.
        layers.add(new class_970<>());
        layers.add(new class_989<>());
        layers.add(new class_979<>());
    }

    @Override
    protected void method_4042(class_742 player, class_4587 poseStack, float partialTick) {
        poseStack.method_22905(0.9375F, 0.9375F, 0.9375F);
    }
}
