// Stand-in for Minecraft 1.20.1 net.minecraft.core.NonNullList (intermediary class_2371).
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Calling clear() on a non-empty list throws UnsupportedOperationException here. The game's list
 * refills every slot with the default value instead.
 */
public class class_2371<E> extends AbstractList<E> {
    private final List<E> list;

    private class_2371(List<E> list) {
        this.list = list;
    }

    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, defaultValue)));
    }

    @Override
    public E get(int index) { return list.get(index); }

    @Override
    public E set(int index, E value) { return list.set(index, Objects.requireNonNull(value)); }

    @Override
    public int size() { return list.size(); }
}
