// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Abilities (intermediary class_1656).
package net.minecraft;

public class class_1656 {
    public boolean field_7480; // invulnerable
    public boolean field_7479; // flying
    public boolean field_7478; // mayfly
    public boolean field_7477; // instabuild
    private float flyingSpeed = 0.05F;

    public float method_7252() { return flyingSpeed; }

    public void method_7248(float flyingSpeed) { this.flyingSpeed = flyingSpeed; }
}
