// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.SynchedEntityData (intermediary class_2945).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class class_2945 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Object> values = new HashMap<>();

    public class_2945(class_1297 entity) {
    }

    /**
     * Ignores the class argument and takes ids from one global counter, unlike Minecraft, which
     * numbers ids separately for each entity class hierarchy.
     */
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> clazz, class_2941<T> serializer) {
        return new class_2940<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void method_12784(class_2940<T> key, T value) {
        if (values.containsKey(key.method_12713())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.method_12713() + "!");
        }
        values.put(key.method_12713(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key.method_12713())) {
            throw new IllegalStateException("Unknown data accessor " + key.method_12713());
        }
        return (T) values.get(key.method_12713());
    }

    public <T> void method_12778(class_2940<T> key, T value) {
        method_12789(key);
        values.put(key.method_12713(), value);
    }
}
