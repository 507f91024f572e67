// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffectInstance (intermediary class_1293).
package net.minecraft;

public class class_1293 implements Comparable<class_1293> {
    private final class_1291 effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public class_1293(class_1291 effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public class_1291 method_5579() { return effect; }

    public int method_5584() { return duration; }

    public int method_5578() { return amplifier; }

    public boolean method_5591() { return ambient; }

    public boolean method_5581() { return visible; }

    public boolean method_5592() { return showIcon; }

    /** Merges a newly added instance of the same effect, as LivingEntity.addEffect does; true if anything changed. */
    public boolean method_5590(class_1293 other) {
        boolean changed = false;
        // Unlike Minecraft, the replaced weaker effect is not kept as a hidden effect, and a -1
        // duration never counts as longer here.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        if (!other.ambient && ambient || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** One game tick: counts the duration down; false once the effect has run out (-1 never runs out). */
    public boolean method_5585() {
        if (duration == -1) {
            return true;
        }
        // Only counts down, while Minecraft's tick also runs the effect's per-tick action.
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    @Override
    public int compareTo(class_1293 o) { return Integer.compare(duration, o.duration); }

    @Override
    public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
