/*
 * Checks race damage rules with players and zombies on one server level. It covers orc and elf
 * melee and arrow multipliers, the orc weakness chance read from elderorigins.json, and a
 * vampire's melee heal and bat form. player sets the race by console command unless the race is
 * none. zombie spawns a default zombie at (1, 0, 1). arrowSource builds an arrow damage source
 * owned by the shooter, so method_5643 can apply arrow damage without a flight.
 */
package com.dradanex.elderorigins.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.UseAbilityC2SPacket;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

class RaceCombatTest {
    private static final Host HOST = Host.boot();

    @Test
    void orcsAndElvesDealAndTakeTheirShareOfMeleeAndArrows() throws Exception {
        class_3222 orc = player("Grom", "orc");
        class_3222 elf = player("Lira", "elf");
        class_3222 human = player("Hugo", "none");
        class_3218 level = orc.method_51469();

        HOST.attack(human, orc);
        // A raceless player's hit on the orc takes 0.9.
        assertEquals(20.0F - 0.9F, orc.method_6032(), 1.0E-5);

        class_1642 hitByOrc = zombie(level);
        HOST.attack(orc, hitByOrc);
        // The orc's hit takes 1.2 and adds 0.4 exhaustion to the orc.
        assertEquals(20.0F - 1.2F, hitByOrc.method_6032(), 1.0E-5);
        assertEquals(0.4F, orc.method_7344().exhaustion(), 1.0E-5);

        class_1642 hitByElf = zombie(level);
        HOST.attack(elf, hitByElf);
        // An elf's melee takes 0.9 and adds no field_5909.
        assertEquals(20.0F - 0.9F, hitByElf.method_6032(), 1.0E-5);
        assertNull(hitByElf.method_6112(class_1294.field_5909));

        class_1642 shotByElf = zombie(level);
        shotByElf.method_5643(arrowSource(elf), 4.0F);
        // An elf's 4.0 arrow takes 4.0 * 1.15 = 4.6 and adds field_5909 for 40 ticks.
        assertEquals(20.0F - 4.6F, shotByElf.method_6032(), 1.0E-5);
        assertEquals(40, shotByElf.method_6112(class_1294.field_5909).method_5584());
        HOST.tick(20);
        orc.method_5643(arrowSource(elf), 4.0F);
        // On the orc the same arrow takes 4.0 * 0.9 * 1.15 = 4.14, on top of the 0.9 already lost.
        assertEquals(20.0F - 0.9F - 4.0F * 0.9F * 1.15F, orc.method_6032(), 1.0E-4);

        // With chance 0, none of five hits weaken; with 1, all five do.
        assertEquals(0, weakenedBy("Gash", "0"));
        assertEquals(5, weakenedBy("Karg", "1"));
    }

    /** Client and server share one JVM, where the snapshot sent on join overrides the file, so each chance gets a new orc. */
    private static int weakenedBy(String name, String chance) throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("elderorigins.json");
        // Writes a config holding only this chance and reloads it. An empty object is written back
        // and reloaded after the five hits.
        Files.writeString(file, "{\"orcWeaknessChance\": " + chance + "}");
        ElderOriginsConfig.load();
        class_3222 orc = player(name, "orc");
        int weakened = 0;
        for (int i = 0; i < 5; i++) {
            class_1642 target = zombie(orc.method_51469());
            HOST.attack(orc, target);
            // A hit counts as weakening when the target then has field_5911.
            weakened += target.method_6112(class_1294.field_5911) != null ? 1 : 0;
        }
        Files.writeString(file, "{}");
        ElderOriginsConfig.load();
        return weakened;
    }

    @Test
    void vampireMeleeHealsByTheHealthLostUpToTheCapAndBatFormDealsNothing() {
        class_3222 vampire = player("Drac", "vampire");
        class_3218 level = vampire.method_51469();
        // With field_23721 at 12, one hit takes a 20-health zombie to 8. The vampire starts at 10.
        vampire.method_5996(class_5134.field_23721).method_6192(12.0);
        vampire.method_6033(10.0F);

        class_1642 healthy = zombie(level);
        HOST.attack(vampire, healthy);
        assertEquals(8.0F, healthy.method_6032());
        // Losing 12 heals 4, and below a zombie with only 3 left heals 1.5. Both fit half the
        // health actually lost, capped at 4: half of 12 would be 6, capped to 4.
        assertEquals(14.0F, vampire.method_6032());

        class_1642 weak = zombie(level);
        weak.method_6033(3.0F);
        HOST.attack(vampire, weak);
        assertFalse(weak.method_5805());
        assertEquals(15.5F, vampire.method_6032());

        class_2540 buf = PacketByteBufs.create();
        new UseAbilityC2SPacket("bat_form").write(buf);
        ClientPlayNetworking.send(ElderOriginsNetworking.USE_ABILITY_C2S, buf);
        HOST.flush();
        class_1642 shot = zombie(level);
        shot.method_5643(arrowSource(vampire), 6.0F);
        // In bat form, a 6.0 arrow from the vampire leaves the zombie at its method_6063 value and
        // heals nothing.
        assertEquals(shot.method_6063(), shot.method_6032());
        assertEquals(15.5F, vampire.method_6032());
    }

    private static class_3222 player(String name, String race) {
        class_3222 player = HOST.connect(name);
        if (!race.equals("none")) {
            HOST.consoleCommand("/elderorigins race set " + name + " " + race);
        }
        return player;
    }

    private static class_1642 zombie(class_3218 level) {
        class_1642 zombie = class_1299.field_6051.method_5883(level);
        zombie.method_5814(1.0, 0.0, 1.0);
        level.method_8649(zombie);
        return zombie;
    }

    /**
     * Creates an arrow entity in the shooter's world without adding it to the level, sets the
     * shooter on it via method_7432, and builds an arrow source naming both.
     */
    private static net.minecraft.class_1282 arrowSource(class_1297 shooter) {
        class_1667 arrow = class_1299.field_6122.method_5883(shooter.method_37908());
        arrow.method_7432(shooter);
        return shooter.method_48923().arrow(arrow, shooter);
    }
}
