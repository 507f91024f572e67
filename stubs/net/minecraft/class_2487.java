// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.CompoundTag (intermediary class_2487).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    @Override
    public byte method_10711() { return 10; }

    public Set<String> method_10541() { return tags.keySet(); }

    public class_2520 method_10566(String key, class_2520 value) { return tags.put(key, value); }

    public void method_10582(String key, String value) { method_10566(key, class_2519.method_23256(value)); }

    public void method_10569(String key, int value) { method_10566(key, new class_2514((byte) 3, value)); }

    public void method_10544(String key, long value) { method_10566(key, new class_2514((byte) 4, value)); }

    public void method_10548(String key, float value) { method_10566(key, new class_2514((byte) 5, value)); }

    /** Type 99 matches any number, as in the game. */
    public boolean method_10573(String key, int type) {
        class_2520 tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        int id = tag.method_10711();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    private Number number(String key) {
        return method_10573(key, 99) ? ((class_2514) tags.get(key)).method_10702() : 0;
    }

    public int method_10550(String key) { return number(key).intValue(); }

    public long method_10537(String key) { return number(key).longValue(); }

    public float method_10583(String key) { return number(key).floatValue(); }

    public String method_10558(String key) { return method_10573(key, 8) ? tags.get(key).method_10714() : ""; }

    public class_2487 method_10562(String key) { return method_10573(key, 10) ? (class_2487) tags.get(key) : new class_2487(); }

    public class_2499 method_10554(String key, int type) {
        if (method_10573(key, 9)) {
            class_2499 list = (class_2499) tags.get(key);
            if (list.isEmpty() || list.method_10601() == type) {
                return list;
            }
        }
        return new class_2499();
    }

    @Override
    public String method_10714() { return toString(); }

    @Override
    public boolean equals(Object o) { return o instanceof class_2487 c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Keys print in insertion order, unquoted; the game's SNBT output sorts keys and quotes those
     * with characters outside letters, digits and ._+-.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
