// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.EntityType (intermediary class_1299).
package net.minecraft;

/**
 * Types here are plain constants outside any registry, seven in all.
 */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", null, class_1311.field_17715, 0.6F, 1.8F);
    public static final class_1299<class_1420> field_6108 = new class_1299<>("bat", class_1420::new, class_1311.field_6303, 0.5F, 0.9F);
    public static final class_1299<class_1531> field_6131 = new class_1299<>("armor_stand", class_1531::new, class_1311.field_17715, 0.5F, 1.975F);
    public static final class_1299<class_1642> field_6051 = new class_1299<>("zombie", class_1642::new, class_1311.field_6302, 0.6F, 1.95F);
    public static final class_1299<class_1430> field_6085 = new class_1299<>("cow", class_1430::new, class_1311.field_6294, 0.9F, 1.4F);
    public static final class_1299<class_1542> field_6052 = new class_1299<>("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F);
    public static final class_1299<class_1667> field_6122 = new class_1299<>("arrow", class_1667::new, class_1311.field_17715, 0.5F, 0.5F);

    private final String id;
    private final class_4049<T> factory;
    private final class_1311 category;
    private final class_4048 dimensions;

    public class_1299(String id, class_4049<T> factory, class_1311 category, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.category = category;
        this.dimensions = class_4048.method_18384(width, height);
    }

    public T method_5883(class_1937 level) { return factory == null ? null : factory.create(this, level); }

    public class_1311 method_5891() { return category; }

    public class_4048 method_18386() { return dimensions; }

    /**
     * Gives the id with a minecraft: prefix, whereas Minecraft's EntityType prints its description
     * id.
     */
    @Override
    public String toString() { return "minecraft:" + id; }

    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 level);
    }
}
