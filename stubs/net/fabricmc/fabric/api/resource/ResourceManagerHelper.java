// Stand-in for Fabric API net.fabricmc.fabric.api.resource.ResourceManagerHelper: keeps the reload listeners of each pack type.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4013;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);
    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Fabric API has no such method; the host calls it, and only synchronous listeners run.
     */
    public void reload(class_3300 resources) {
        for (IdentifiableResourceReloadListener listener : listeners) {
            if (listener instanceof class_4013 simple) {
                simple.method_14491(resources);
            }
        }
    }
}
