// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level (intermediary class_1937).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    private static final class_8109 DAMAGE_SOURCES = new class_8109();
    public final boolean field_9236;
    private final class_5321<class_1937> dimension;
    private final List<class_1297> entities = new ArrayList<>();
    private final Set<class_2338> solid = new HashSet<>();
    private final Map<class_2338, Integer> blockLight = new HashMap<>();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean skyOpen = true;
    public final List<SoundRecord> sounds = new ArrayList<>();

    public record SoundRecord(class_1657 player, class_2338 pos, class_3414 sound, class_3419 source, float volume, float pitch) {
    }

    protected class_1937(class_5321<class_1937> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.field_9236 = clientSide;
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.DIMENSION, new class_2960("minecraft", path));
    }

    public class_5321<class_1937> method_27983() { return dimension; }

    public boolean method_8608() { return field_9236; }

    public MinecraftServer method_8503() { return null; }

    public class_8109 method_48963() { return DAMAGE_SOURCES; }

    public long method_8510() { return gameTime; }

    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public long method_8532() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    public void setRaining(boolean raining) { this.raining = raining; }

    public void setSkyOpen(boolean skyOpen) { this.skyOpen = skyOpen; }

    public void setSolid(class_2338 pos, boolean isSolid) {
        if (isSolid) {
            solid.add(pos);
        } else {
            solid.remove(pos);
        }
    }

    public void tick() {
        gameTime++;
        dayTime++;
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.method_5773();
            }
        }
        entities.removeIf(class_1297::isRemoved);
    }

    /**
     * Decides day from the time of day alone. The game uses sky darkness and the dimension's fixed
     * time instead.
     */
    public boolean method_8530() { return dayTime % 24000L < 13000L; }

    public boolean method_23886() { return !method_8530(); }

    /**
     * Treats the sky as seen unless a solid block lies higher in the same column or the sky flag
     * is off. The game reads the heightmap instead.
     */
    public boolean method_8311(class_2338 pos) {
        return skyOpen && solid.stream().noneMatch(p -> p.method_10263() == pos.method_10263() && p.method_10260() == pos.method_10260() && p.method_10264() > pos.method_10264());
    }

    /**
     * Ignores biome precipitation, which the game also checks.
     */
    public boolean method_8520(class_2338 pos) { return raining && method_8311(pos); }

    /**
     * Sky light here is 15 where the sky is seen and 0 elsewhere, with no spread. For example, an
     * amount of 4 under open sky with no block light gives max(0, 15 - 4) = 11.
     */
    public int method_22335(class_2338 pos, int amount) {
        return Math.max(blockLight.getOrDefault(pos, 0), (method_8311(pos) ? 15 : 0) - amount);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { return solid.contains(pos) ? class_2680.STONE : class_2680.AIR; }

    /**
     * Tests only the stub's solid unit cubes. The game also counts other entities' colliders,
     * partial block shapes and the world border.
     */
    public boolean method_8587(class_1297 entity, class_238 box) {
        return solid.stream().noneMatch(p -> box.method_994(new class_238(p.method_10263(), p.method_10264(), p.method_10260(),
                p.method_10263() + 1, p.method_10264() + 1, p.method_10260() + 1)));
    }

    public boolean isPathClear(class_243 from, class_243 to) {
        int steps = (int) Math.ceil(from.method_1022(to) / 0.05);
        for (int i = 0; i <= steps; i++) {
            class_243 p = from.method_1019(to.method_1020(from).method_1021(steps == 0 ? 0.0 : (double) i / steps));
            if (solid.contains(class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350))) {
                return false;
            }
        }
        return true;
    }

    public boolean method_8649(class_1297 entity) {
        if (entities.stream().anyMatch(e -> e.method_5667().equals(entity.method_5667()))) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public boolean removeEntity(class_1297 entity) { return entities.remove(entity); }

    public List<class_1297> entityList() { return entities; }

    public class_1297 method_8469(int id) {
        return entities.stream().filter(e -> e.method_5628() == id).findFirst().orElse(null);
    }

    public List<class_1657> method_18456() {
        return entities.stream().filter(e -> e instanceof class_1657).map(e -> (class_1657) e).toList();
    }

    public <T extends class_1297> List<T> method_8390(Class<T> clazz, class_238 area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (clazz.isInstance(entity) && !entity.isRemoved() && entity.method_5829().method_994(area) && filter.test(clazz.cast(entity))) {
                found.add(clazz.cast(entity));
            }
        }
        return found;
    }

    /**
     * Only records the call, so no sound reaches any player, unlike the game.
     */
    public void method_8396(class_1657 player, class_2338 pos, class_3414 sound, class_3419 source, float volume, float pitch) {
        sounds.add(new SoundRecord(player, pos, sound, source, volume, pitch));
    }

    protected class_1297 entityByUuid(UUID uuid) {
        return entities.stream().filter(e -> e.method_5667().equals(uuid)).findFirst().orElse(null);
    }
}
