// Stand-in for Minecraft 1.20.1 net.minecraft.core.Registry (intermediary class_2378).
package net.minecraft;

import java.util.Optional;

public interface class_2378<T> extends Iterable<T> {
    class_2960 method_10221(T value);

    Optional<T> method_17966(class_2960 name);

    <V extends T> V register(class_2960 name, V value);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 name, T value) {
        return registry.register(name, value);
    }
}
