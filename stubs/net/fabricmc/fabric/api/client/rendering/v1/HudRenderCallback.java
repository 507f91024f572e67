// Stand-in for Fabric API net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(ls -> (graphics, tickDelta) -> ls.forEach(l -> l.onHudRender(graphics, tickDelta)));

    void onHudRender(class_332 drawContext, float tickDelta);
}
