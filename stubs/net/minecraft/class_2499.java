// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ListTag (intermediary class_2499).
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> list = new ArrayList<>();
    private byte type;

    @Override
    public byte method_10711() { return 9; }

    public int method_10601() { return type; }

    @Override
    public class_2520 get(int index) { return list.get(index); }

    @Override
    public int size() { return list.size(); }

    @Override
    public class_2520 set(int index, class_2520 tag) {
        check(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, class_2520 tag) {
        check(tag);
        list.add(index, tag);
    }

    private void check(class_2520 tag) {
        if (tag.method_10711() == 0 || type != 0 && tag.method_10711() != type && list.size() > 0) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.method_10711() + " to list of " + type);
        }
        type = tag.method_10711();
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 removed = list.remove(index);
        if (list.isEmpty()) {
            type = 0;
        }
        return removed;
    }

    public String method_10608(int index) {
        return index >= 0 && index < list.size() && list.get(index).method_10711() == 8 ? list.get(index).method_10714() : "";
    }

    /**
     * AbstractList.toString separates elements with a comma and space; the game's SNBT uses a bare
     * comma.
     */
    @Override
    public String method_10714() { return toString(); }
}
