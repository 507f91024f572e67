// Stand-in for Minecraft 1.20.1 net.minecraft.tags.TagKey (intermediary class_6862); holds its bound members.
package net.minecraft;

import java.util.Set;

/**
 * Minecraft's TagKey holds no members; data packs bind them to it.
 */
public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 location, Set<class_5321<T>> members) {
    @SafeVarargs
    public static <T> class_6862<T> of(class_5321<? extends class_2378<T>> registry, String path, class_5321<T>... members) {
        return new class_6862<>(registry, new class_2960("minecraft", path), Set.of(members));
    }
}
