/*
 * Checks the vampire's bite through the host's entity-use call. Biting a cow raises food and
 * saturation, freezes the cow, sends the bite animation with the cow's id and spawns blood
 * particles. A wait is enforced between bites, and the cow dies some ticks after a bite at full
 * food. Biting a zombie costs health instead, absorption first, and bat form blocks biting. Each
 * test sets food directly and spawns mobs near the player. Counts of sent packets and particles
 * are taken before a bite, so only what that bite sent is searched.
 */
package com.dradanex.elderorigins.vampire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.UseAbilityC2SPacket;
import com.dradanex.elderorigins.particle.ModParticles;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.impl.host.Host;
import net.fabricmc.loader.impl.host.SentPacket;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1430;
import net.minecraft.class_1642;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class BloodDrainTest {
    private static final Host HOST = Host.boot();

    @Test
    void bitingACowFeedsFreezesAndKillsItOnceFull() {
        class_3222 vampire = vampire("Nosferatu");
        class_3218 level = vampire.method_51469();
        // Food 16 and saturation 0 give a known start. One bite takes food from 16 to 18 and
        // saturation to 1.6.
        vampire.method_7344().method_7580(16);
        vampire.method_7344().method_7581(0.0F);
        class_1430 cow = spawn(class_1299.field_6085, level, 2.0, 2.0);
        int packets = HOST.clientBound().size();
        int particles = level.sentParticles.size();

        // A bite that happens returns field_21466. During the wait after it, the same call gives
        // field_5814.
        assertEquals(class_1269.field_21466, HOST.useEntity(vampire, cow));
        assertEquals(18, vampire.method_7344().method_7586());
        assertEquals(1.6F, vampire.method_7344().method_7589(), 1.0E-5);
        assertTrue(cow.method_5987());
        assertEquals(255, cow.method_6112(class_1294.field_5909).method_5578());
        // -45 is the yaw toward a target reached by equal +x and +z steps, as the cow at (2, 2)
        // is. The positive second angle shows the view is turned to it too.
        assertEquals(-45.0F, vampire.method_36454(), 1.0E-3);
        assertTrue(vampire.method_36455() > 0.0F);
        SentPacket bite = HOST.clientBound().subList(packets, HOST.clientBound().size()).stream()
                .filter(p -> p.id().equals(ElderOriginsNetworking.VAMPIRE_BITE_ANIMATION_S2C)).findFirst().orElseThrow();
        // The packet's first value read from its buffer must be the cow's entity id.
        assertEquals(cow.method_5628(), bite.buffer().method_10816());
        // The flush delivers the packet to the client, whose elderorigins:vampire_bite_layer must
        // then be active.
        HOST.flush();
        assertTrue(PlayerAnimationAccess.getPlayerAssociatedData(HOST.client().field_1724)
                .get(new class_2960("elderorigins", "vampire_bite_layer")).isActive());
        assertTrue(level.sentParticles.subList(particles, level.sentParticles.size()).stream().anyMatch(p -> p.type() == ModParticles.BLOOD_DROP));

        // At 25 ticks the cow is free again but a bite is still refused. At 100 ticks in all, a
        // bite works and takes food from 18 to 20.
        HOST.tick(25);
        assertFalse(cow.method_5987());
        assertEquals(class_1269.field_5814, HOST.useEntity(vampire, cow));
        HOST.tick(75);
        assertEquals(class_1269.field_21466, HOST.useEntity(vampire, cow));
        assertEquals(20, vampire.method_7344().method_7586());
        // A bite at full food still succeeds. The cow then dies exactly 80 ticks later: it is
        // alive after 79 and dead after one more.
        assertEquals(class_1269.field_21466, HOST.useEntity(vampire, cow));
        HOST.tick(79);
        assertTrue(cow.method_5805());
        HOST.tick();
        assertFalse(cow.method_5805());
    }

    @Test
    void hostileBloodHurtsAbsorptionFirstAndNoBiteInBatForm() {
        class_3222 vampire = vampire("Lestat");
        class_3218 level = vampire.method_51469();
        // With 1 absorption, the zombie bite costs 2. Absorption goes from 1 to 0 and health loses
        // 1, while food stays at 10.
        vampire.method_7344().method_7580(10);
        vampire.method_6073(1.0F);
        class_1642 zombie = spawn(class_1299.field_6051, level, 0.0, 1.0);
        assertEquals(class_1269.field_21466, HOST.useEntity(vampire, zombie));
        assertEquals(0.0F, vampire.method_6067());
        assertEquals(vampire.method_6063() - 1.0F, vampire.method_6032());
        assertEquals(10, vampire.method_7344().method_7586());

        // After the 100-tick wait, health of 1.5 is below that cost of 2, so the next zombie bite
        // kills.
        HOST.tick(100);
        vampire.method_6033(1.5F);
        HOST.useEntity(vampire, zombie);
        assertFalse(vampire.method_5805());

        // A second vampire in bat form gets field_5811 from using a cow, and its food stays at 10,
        // so no bite happens in that form.
        class_3222 bat = vampire("Orlok");
        bat.method_7344().method_7580(10);
        class_2540 buf = PacketByteBufs.create();
        new UseAbilityC2SPacket("bat_form").write(buf);
        ClientPlayNetworking.send(ElderOriginsNetworking.USE_ABILITY_C2S, buf);
        HOST.flush();
        assertEquals(class_1269.field_5811, HOST.useEntity(bat, spawn(class_1299.field_6085, level, 0.0, 1.0)));
        assertEquals(10, bat.method_7344().method_7586());
    }

    private static class_3222 vampire(String name) {
        class_3222 player = HOST.connect(name);
        HOST.consoleCommand("/elderorigins race set " + name + " vampire");
        return player;
    }

    /**
     * The mob is added to the level before returning, so it is present for the use call.
     */
    private static <T extends class_1308> T spawn(class_1299<T> type, class_3218 level, double x, double z) {
        T mob = type.method_5883(level);
        mob.method_5814(x, 0.0, z);
        level.method_8649(mob);
        return mob;
    }
}
