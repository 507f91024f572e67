/*
 * Checks client-side race effects. Skins are chosen per player from ClientPlayerRaceCache. A
 * vampire's bite plays an animation layer and sheds blood drops, and an assassin's hit spawns
 * venom particles. Console race changes and server actions reach the client after HOST.flush.
 * spawn places a mob one block along x from a player, in that player's world.
 */
package com.dradanex.elderorigins.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.client.animation.VampireBiteAnimation;
import com.dradanex.elderorigins.client.particle.BloodDropParticle;
import com.dradanex.elderorigins.client.particle.ToxicVenomParticle;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_703;
import net.minecraft.class_742;
import net.minecraft.class_745;
import org.junit.jupiter.api.Test;

class SkinsAnimationParticlesTest {
    private static final Host HOST = Host.boot();

    @Test
    void otherPlayersWearTheirRacesSkin() {
        Play.join(HOST, "Ada", "orc");
        HOST.connect("Bob");
        class_310 client = HOST.client();
        // Ada's skin comes from her race under elderorigins. The local player, who has no race
        // yet, keeps a minecraft skin path.
        assertEquals("orc", ClientPlayerRaceCache.get(shown("Ada").method_5667()));
        assertEquals("elderorigins:textures/entity/player/orc.png", shown("Ada").method_3117().toString());
        assertTrue(client.field_1724.method_3117().toString().startsWith("minecraft:textures/entity/player/"));
        // After the race set, one flush is enough for the local skin to switch to dwarf.
        HOST.consoleCommand("/elderorigins race set Bob dwarf");
        HOST.flush();
        assertEquals("elderorigins:textures/entity/player/dwarf.png", client.field_1724.method_3117().toString());
    }

    @Test
    void aMissingRaceSkinFallsBackToTheNormalOne() throws Exception {
        Play.join(HOST, "Cai", "elf");
        // Inside this pack, elf names a player_skin file the test treats as missing, and orc names
        // none. The local skin stays on a minecraft path in both cases, while the cache already
        // holds orc.
        Play.withRaces(HOST, Map.of("elf", "{\"displayNameKey\": \"race.elderorigins.elf.name\", \"player_skin\": \"textures/entity/player/ghost.png\"}",
                "orc", "{\"displayNameKey\": \"race.elderorigins.orc.name\"}"), () -> {
            assertTrue(HOST.client().field_1724.method_3117().toString().startsWith("minecraft:textures/entity/player/"));
            HOST.consoleCommand("/elderorigins race set Cai orc");
            HOST.flush();
            assertEquals("orc", ClientPlayerRaceCache.get(HOST.client().field_1724.method_5667()));
            assertTrue(HOST.client().field_1724.method_3117().toString().startsWith("minecraft:textures/entity/player/"));
        });
    }

    @Test
    void aVampiresBitePlaysTheAnimationAndBleeds() {
        HOST.connect("Wren");
        class_3222 vampire = Play.join(HOST, "Vlad", "vampire");
        vampire.method_7344().method_7580(10);
        class_1309 cow = spawn(vampire, class_1299.field_6085);
        // One flush after the use brings the vampire_bite animation onto vampire_bite_layer and 18
        // BloodDropParticle into the client world.
        HOST.useEntity(vampire, cow);
        HOST.flush();
        class_742 self = HOST.client().field_1724;
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(self).get(new class_2960("elderorigins", "vampire_bite_layer"));
        assertEquals("vampire_bite", ((KeyframeAnimationPlayer) layer.getAnimation()).getData().name());
        assertTrue(layer.isActive());
        List<class_703> drops = HOST.client().field_1687.particles.stream().filter(p -> p instanceof BloodDropParticle).toList();
        assertEquals(18, drops.size());
        class_703 drop = drops.get(0);
        double y = drop.y;
        // After 27 ticks the layer is still active, and the watched drop has moved with field_3841
        // below 0.95. The layer ends on tick 28, and by tick 35 no blood drop is left.
        HOST.tick(27);
        assertTrue(layer.isActive());
        assertTrue(VampireBiteAnimation.poseFor(self, self.field_6012).active());
        // Wren is another player in the same world, so this shows the pose depends on who bit.
        assertFalse(VampireBiteAnimation.poseFor(shown("Wren"), shown("Wren").field_6012).active(), "only the biting player takes the pose");
        assertTrue(drop.y != y && drop.field_3841 < 0.95F);
        HOST.tick();
        assertFalse(layer.isActive());
        HOST.tick(7);
        assertTrue(HOST.client().field_1687.particles.stream().noneMatch(p -> p instanceof BloodDropParticle));
    }

    @Test
    void assassinVenomParticlesShrinkAndFade() {
        class_3222 assassin = Play.join(HOST, "Asa", "assassin");
        class_1309 zombie = spawn(assassin, class_1299.field_6051);
        HOST.attack(assassin, zombie);
        HOST.flush();
        List<class_703> venom = HOST.client().field_1687.particles.stream().filter(p -> p instanceof ToxicVenomParticle).toList();
        // One hit from the assassin gives 8 ToxicVenomParticle on the client after flush.
        assertEquals(8, venom.size());
        class_703 first = venom.get(0);
        float size = ((ToxicVenomParticle) first).field_17867;
        HOST.tick(17);
        // field_17867 and field_3841 of the first particle have both dropped after 17 ticks. By
        // tick 32 all eight particles are dead.
        assertTrue(((ToxicVenomParticle) first).field_17867 < size && first.field_3841 < 0.88F);
        HOST.tick(15);
        assertTrue(venom.stream().noneMatch(class_703::isAlive));
    }

    private static class_745 shown(String name) {
        return (class_745) HOST.client().field_1687.entityList().stream()
                .filter(e -> e instanceof class_745 p && p.method_7334().getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Creates the mob in the player's world, places it at x + 1 with the same y and z, then spawns
     * it.
     */
    private static class_1309 spawn(class_3222 near, class_1299<? extends class_1297> type) {
        class_1309 mob = (class_1309) type.method_5883(near.method_51469());
        mob.method_5814(near.method_23317() + 1.0, near.method_23318(), near.method_23321());
        near.method_51469().method_8649(mob);
        return mob;
    }
}
