// Stand-in for Minecraft 1.20.1 net.minecraft.world.InteractionResultHolder (intermediary class_1271).
package net.minecraft;

public class class_1271<T> {
    private final class_1269 result;
    private final T object;

    public class_1271(class_1269 result, T object) {
        this.result = result;
        this.object = object;
    }

    public static <T> class_1271<T> method_22430(T object) { return new class_1271<>(class_1269.field_5811, object); }

    public static <T> class_1271<T> method_29237(T object, boolean isClientSide) {
        return new class_1271<>(isClientSide ? class_1269.field_5812 : class_1269.field_21466, object);
    }

    /**
     * The object has no getter here.
     */
    public class_1269 method_5467() { return result; }
}
