// Stand-in for Minecraft 1.20.1 net.minecraft.core.MappedRegistry (intermediary class_2370).
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> byValue = new IdentityHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    @Override
    public <V extends T> V register(class_2960 name, V value) {
        // This registry never freezes, so adds are accepted at any time. The game rejects
        // registration once its registry is frozen.
        if (byId.containsKey(name) || byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate key '" + name + "' to registry " + key);
        }
        byId.put(name, value);
        byValue.put(value, name);
        return value;
    }

    @Override
    public class_2960 method_10221(T value) { return byValue.get(value); }

    @Override
    public Optional<T> method_17966(class_2960 name) { return Optional.ofNullable(byId.get(name)); }

    @Override
    public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
