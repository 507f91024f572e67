/*
 * Tests the mark placed by the assassin's stealth ability. useStealth sends the stealth packet
 * through ClientPlayNetworking and flushes. markers then finds the mark as a live class_1531 in
 * the level. assassin puts each player at its own x over a solid floor patch, and zombie spawns a
 * 100-health target at that x, five blocks along z. Each test uses a different x for its players
 * and targets.
 */
package com.dradanex.elderorigins.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.UseAbilityC2SPacket;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1642;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

class AssassinMarkTest {
    private static final Host HOST = Host.boot();
    /**
     * Base damage before the multipliers the assertions apply: 0.9 for a plain hit, and 1.35 and
     * then 1.65 for the owner's marked hits.
     */
    private static final float HIT = 7.0F;

    @Test
    void markFollowsItsTargetGivesOnlyItsOwnerTheBonusAndGoesWhenTheTargetDies() {
        class_3222 rival = assassin("Rival", 2.0);
        // Shade connects last, and the later checks treat Shade as the one whose stealth use
        // placed the mark.
        class_3222 owner = assassin("Shade", 0.0);
        class_3218 level = owner.method_51469();
        class_1642 zombie = zombie(level, 0.0);

        useStealth();
        class_1531 marker = markers(level).get(0);
        // Method_5767, method_6912 and method_6914 are all true for the marker.
        assertTrue(marker.method_5767() && marker.method_6912() && marker.method_6914());
        zombie.method_5814(2.0, 0.0, 5.0);
        HOST.tick();
        // One tick after the zombie moves to (2, 0, 5), the marker sits at x 2.0 and y 1.91.
        assertEquals(2.0, marker.method_23317());
        assertEquals(1.91, marker.method_23318(), 1.0E-6);

        // The rival's hit gets only the plain 0.9 and no field_5909, so the bonus is the owner's
        // alone.
        HOST.attack(rival, zombie);
        assertEquals(100.0F - HIT * 0.9F, zombie.method_6032(), 1.0E-4);
        assertNull(zombie.method_6112(class_1294.field_5909));
        HOST.tick(10);
        HOST.attack(owner, zombie);
        // The owner's hit deals 7.0 * 1.35 = 9.45. It applies field_5911 for 80 ticks and
        // field_5909 for 60, and gives the owner field_5904 at amplifier 1.
        assertEquals(100.0F - HIT * 0.9F - HIT * 1.35F, zombie.method_6032(), 1.0E-4);
        assertEquals(80, zombie.method_6112(class_1294.field_5911).method_5584());
        assertEquals(60, zombie.method_6112(class_1294.field_5909).method_5584());
        assertEquals(1, owner.method_6112(class_1294.field_5904).method_5578());
        HOST.tick(10);
        // With health set to 30, the next owner hit deals 7.0 * 1.65 = 11.55, leaving 18.45.
        zombie.method_6033(30.0F);
        HOST.attack(owner, zombie);
        assertEquals(30.0F - HIT * 1.65F, zombie.method_6032(), 1.0E-4);

        // Killing the target removes its marker within one tick.
        zombie.method_5768();
        HOST.tick();
        assertTrue(markers(level).isEmpty());
    }

    @Test
    void markExpiresAfterTheStealthDuration() {
        class_3222 owner = assassin("Ghost", 40.0);
        class_3218 level = owner.method_51469();
        class_1642 zombie = zombie(level, 40.0);
        useStealth();
        // The marker lasts 199 ticks and is gone at 200. After that the owner's hit is back to the
        // plain 0.9.
        HOST.tick(199);
        assertEquals(1, markers(level).size());
        HOST.tick();
        assertTrue(markers(level).isEmpty());
        HOST.attack(owner, zombie);
        assertEquals(100.0F - HIT * 0.9F, zombie.method_6032(), 1.0E-4);
    }

    @Test
    void markersGoWhenTheServerStops() {
        class_3222 owner = assassin("Wisp", 80.0);
        class_3218 level = owner.method_51469();
        zombie(level, 80.0);
        useStealth();
        assertEquals(1, markers(level).size());
        HOST.stop();
        assertTrue(markers(level).isEmpty(), "no marker is left to be saved with the world");
    }

    private static class_3222 assassin(String name, double x) {
        class_3222 player = HOST.connect(name);
        HOST.consoleCommand("/elderorigins race set " + name + " assassin");
        player.method_5808(x, 0.0, 0.0, 0.0F, 0.0F);
        // Sets blocks at y -1 solid from x - 3 to x + 3 and from z -3 to 8, covering the player at
        // z 0 and the zombie at z 5.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 8; dz++) {
                player.method_37908().setSolid(new class_2338((int) x + dx, -1, dz), true);
            }
        }
        return player;
    }

    private static class_1642 zombie(class_3218 level, double x) {
        class_1642 zombie = class_1299.field_6051.method_5883(level);
        zombie.method_5996(class_5134.field_23716).method_6192(100.0);
        zombie.method_6033(100.0F);
        zombie.method_5808(x, 0.0, 5.0, 0.0F, 0.0F);
        level.method_8649(zombie);
        return zombie;
    }

    private static void useStealth() {
        class_2540 buf = PacketByteBufs.create();
        new UseAbilityC2SPacket("stealth").write(buf);
        ClientPlayNetworking.send(ElderOriginsNetworking.USE_ABILITY_C2S, buf);
        HOST.flush();
    }

    /**
     * Every class_1531 not yet removed counts, not only marks.
     */
    private static List<class_1531> markers(class_3218 level) {
        return level.entityList().stream().filter(e -> e instanceof class_1531 && !e.isRemoved()).map(e -> (class_1531) e).toList();
    }
}
