// Stand-in for Minecraft 1.20.1 net.minecraft.resources.ResourceLocation (intermediary class_2960).
package net.minecraft;

public class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path) {
        if (!valid(namespace, "_-.") || !valid(path, "_-./")) {
            // Throws IllegalArgumentException in this stub, where Minecraft throws
            // ResourceLocationException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public class_2960(String location) {
        this(namespaceOf(location), location.substring(location.indexOf(':') + 1));
    }

    private static String namespaceOf(String location) {
        int i = location.indexOf(':');
        return i >= 1 ? location.substring(0, i) : "minecraft";
    }

    private static boolean valid(String s, String extra) {
        return s.chars().allMatch(c -> (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || extra.indexOf(c) >= 0);
    }

    public static class_2960 method_12829(String location) {
        try {
            return new class_2960(location);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String method_12832() { return path; }

    public String method_12836() { return namespace; }

    @Override
    public boolean equals(Object o) { return o instanceof class_2960 r && r.namespace.equals(namespace) && r.path.equals(path); }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }

    @Override
    public int compareTo(class_2960 o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
