// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.ItemInHandRenderer (intermediary class_759): first-person hands.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_759 {
    /** Hands drawn in first person, in order. */
    public final List<class_1268> renderedHands = new ArrayList<>();

    public void renderHandsWithItems(float partialTick, class_4587 poseStack, class_4597 buffers, class_746 player, int packedLight) {
        // This stub always renders both hands, whereas Minecraft may skip one, for example while a
        // bow is drawn.
        for (class_1268 hand : class_1268.values()) {
            method_3228(player, partialTick, 0.0F, hand, player.method_6055(partialTick), player.method_5998(hand), 0.0F, poseStack, buffers, packedLight);
        }
    }

    private void method_3228(class_742 player, float partialTick, float pitch, class_1268 hand, float swingProgress, class_1799 stack,
            float equippedProgress, class_4587 poseStack, class_4597 buffers, int packedLight) {
        renderedHands.add(hand);
    }
}
