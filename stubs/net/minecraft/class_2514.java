// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.NumericTag and its int (3), long (4), float (5) kinds (intermediary class_2514).
package net.minecraft;

public final class class_2514 implements class_2520 {
    private final byte id;
    private final Number value;

    /**
     * Id and value type go unchecked; each game tag class stores one fixed primitive.
     */
    public class_2514(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte method_10711() { return id; }

    @Override
    public String method_10714() { return value.toString(); }

    public Number method_10702() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof class_2514 t && t.id == id && t.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    @Override
    public String toString() { return value + (id == 4 ? "L" : id == 5 ? "f" : ""); }
}
