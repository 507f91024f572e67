// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Entity (intermediary class_1297).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

/**
 * Flags such as invisible, silent and sprinting, and the pose, are plain fields here, where
 * Minecraft's Entity keeps them in synched entity data; there is no movement or collision.
 */
public abstract class class_1297 {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private final class_1299<?> type;
    private class_1937 level;
    private class_243 position = class_243.field_1353;
    private class_243 deltaMovement = class_243.field_1353;
    private float yRot;
    private float xRot;
    private float yHeadRot;
    private class_238 bb;
    private class_4048 dimensions;
    private float eyeHeight;
    private class_4050 pose = class_4050.field_18076;
    private final Set<String> tags = new HashSet<>();
    private boolean removed;
    private boolean invulnerable;
    private boolean silent;
    private boolean noGravity;
    private boolean invisible;
    private boolean customNameVisible;
    private boolean onGround;
    private boolean sprinting;
    private boolean inWater;
    public boolean field_6007; // hasImpulse
    public boolean field_6037; // hurtMarked
    public int field_6008; // invulnerableTime
    public int field_6012; // tickCount
    public float field_6017; // fallDistance
    protected final class_5819 field_5974 = class_5819.method_43047();
    protected final class_2945 field_6011;

    public class_1297(class_1299<?> type, class_1937 level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.method_18386();
        this.field_6011 = new class_2945(this);
        this.method_5693();
        this.method_5814(0.0, 0.0, 0.0);
        this.eyeHeight = this.method_18378(class_4050.field_18076, this.dimensions);
    }

    /**
     * Empty, so a base entity defines no data; Minecraft's constructor itself defines the shared
     * flags, air supply, name and pose data before calling this hook.
     */
    protected void method_5693() {
    }

    public class_2945 method_5841() { return field_6011; }

    public int method_5628() { return id; }

    public UUID method_5667() { return uuid; }

    public void method_5826(UUID uuid) { this.uuid = uuid; }

    public class_1299<?> method_5864() { return type; }

    public class_1937 method_37908() { return level; }

    public void setLevel(class_1937 level) { this.level = level; }

    public MinecraftServer method_5682() { return level == null ? null : level.method_8503(); }

    public class_8109 method_48923() { return level.method_48963(); }

    /**
     * Only counts ticks; Minecraft's tick also runs fire, water, portal and fall-distance updates.
     */
    public void method_5773() {
        field_6012++;
    }

    public boolean isRemoved() { return removed; }

    public void method_31472() { removed = true; }

    public void method_5768() { method_31472(); }

    public boolean method_5805() { return !removed; }

    public boolean method_5643(class_1282 source, float amount) { return false; }

    public boolean method_5679(class_1282 source) {
        return removed || invulnerable && !source.method_48789(class_8103.BYPASSES_INVULNERABILITY);
    }

    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean method_5822() { return true; }

    public boolean method_5687(int level) { return false; }

    public boolean method_7325() { return false; }

    public void method_43496(class_2561 message) {
    }

    public class_243 method_19538() { return position; }

    public double method_23317() { return position.field_1352; }

    public double method_23318() { return position.field_1351; }

    public double method_23321() { return position.field_1350; }

    public class_2338 method_24515() { return class_2338.method_49637(method_23317(), method_23318(), method_23321()); }

    public void method_5814(double x, double y, double z) {
        position = new class_243(x, y, z);
        bb = dimensions.method_30231(x, y, z);
    }

    public void method_5808(double x, double y, double z, float yRot, float xRot) {
        method_36456(yRot);
        method_36457(xRot);
        method_5814(x, y, z);
    }

    public void method_5859(double x, double y, double z) { method_5808(x, y, z, yRot, xRot); }

    public class_238 method_5829() { return bb; }

    public void method_5857(class_238 bb) { this.bb = bb; }

    public class_243 method_18798() { return deltaMovement; }

    public void method_18799(class_243 motion) { deltaMovement = motion; }

    public void method_18800(double x, double y, double z) { method_18799(new class_243(x, y, z)); }

    public void method_5762(double x, double y, double z) {
        method_18799(deltaMovement.method_1031(x, y, z));
        field_6007 = true;
    }

    public float method_36454() { return yRot; }

    public void method_36456(float yRot) { this.yRot = yRot; }

    public float method_36455() { return xRot; }

    public void method_36457(float xRot) { this.xRot = xRot; }

    public float method_5791() { return yHeadRot; }

    public void method_5847(float yHeadRot) { this.yHeadRot = yHeadRot; }

    public void method_5636(float yBodyRot) {
    }

    /**
     * Uses Math.sin and Math.cos, while Minecraft's Mth versions read a lookup table, so the low
     * digits can differ.
     */
    public class_243 method_5720() {
        float f = xRot * ((float) Math.PI / 180F);
        float g = -yRot * ((float) Math.PI / 180F);
        float h = (float) Math.cos(g);
        float i = (float) Math.sin(g);
        float j = (float) Math.cos(f);
        float k = (float) Math.sin(f);
        return new class_243(i * j, -k, h * j);
    }

    public float method_5751() { return eyeHeight; }

    public class_243 method_33571() { return new class_243(method_23317(), method_23318() + eyeHeight, method_23321()); }

    public float method_18381(class_4050 pose) { return method_18378(pose, method_18377(pose)); }

    protected float method_18378(class_4050 pose, class_4048 dimensions) { return dimensions.field_18068 * 0.85F; }

    public class_4048 method_18377(class_4050 pose) { return type.method_18386(); }

    /**
     * Unlike Minecraft, growing dimensions never nudge the entity out of nearby blocks; the
     * position is only reapplied.
     */
    public void method_18382() {
        class_4050 pose = method_18376();
        dimensions = method_18377(pose);
        eyeHeight = method_18378(pose, dimensions);
        method_5814(method_23317(), method_23318(), method_23321());
    }

    public class_4050 method_18376() { return pose; }

    public float method_17681() { return dimensions.field_18067; }

    public float method_17682() { return dimensions.field_18068; }

    public double method_5858(class_1297 entity) { return position.method_1025(entity.position); }

    public float method_5739(class_1297 entity) { return (float) Math.sqrt(method_5858(entity)); }

    public Set<String> method_5752() { return tags; }

    public boolean method_5780(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public boolean method_5738(String tag) { return tags.remove(tag); }

    public void method_5803(boolean silent) { this.silent = silent; }

    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }

    public void method_5648(boolean invisible) { this.invisible = invisible; }

    public boolean method_5767() { return invisible; }

    public void method_5880(boolean visible) { this.customNameVisible = visible; }

    public void method_5673(class_1304 slot, class_1799 stack) {
    }

    /**
     * Nothing here sets onGround, so it stays false; Minecraft updates it during movement.
     */
    public boolean method_24828() { return onGround; }

    public boolean method_5624() { return sprinting; }

    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

    public boolean method_5816() { return inWater; }

    public void setInWater(boolean inWater) { this.inWater = inWater; }

    /**
     * Omits the bubble-column check that Minecraft's version also makes.
     */
    public boolean method_5637() {
        return inWater || level.method_8520(method_24515()) || level.method_8520(class_2338.method_49637(method_23317(), bb.field_1325, method_23321()));
    }

    public void method_38785() { field_6017 = 0.0F; }

    public void method_5652(class_2487 tag) {
    }

    public void method_5749(class_2487 tag) {
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + type + ", id=" + id + ", pos=" + position + "]"; }
}
