// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.StringTag (intermediary class_2519).
package net.minecraft;

public final class class_2519 implements class_2520 {
    private final String data;

    private class_2519(String data) {
        this.data = data;
    }

    public static class_2519 method_23256(String data) { return new class_2519(data); }

    @Override
    public byte method_10711() { return 8; }

    @Override
    public String method_10714() { return data; }

    @Override
    public boolean equals(Object o) { return o instanceof class_2519 t && t.data.equals(data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    /**
     * Always double quotes; the game uses single quotes if a double quote appears first.
     */
    @Override
    public String toString() { return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
