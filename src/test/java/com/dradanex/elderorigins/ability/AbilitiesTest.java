/*
 * Drives each race's active ability end to end on a shared Host. A player joins, is assigned a
 * race by console command, and presses the ability key; the tests then check motion, effects,
 * action-bar text, entities and stored cooldowns. Cooldowns are read from IRaceData under an
 * "ability:" prefix and hold the world tick at which the cooldown ends, with 0 meaning none. The
 * time-based assertions depend on the default config: for example 35 s gives 700 ticks and 40 s
 * gives 800.
 */
package com.dradanex.elderorigins.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.item.ModItems;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.UseAbilityC2SPacket;
import com.dradanex.elderorigins.race.IRaceData;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1420;
import net.minecraft.class_1430;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class AbilitiesTest {
    private static final Host HOST = Host.boot();
    private static final class_3218 LEVEL = HOST.server().method_30002();
    private static final int G = 71;

    /**
     * Each test passes a different x, spaced 20 blocks apart, so the players and their effects,
     * bats and cows do not interfere. The two ticks let the race change settle before the test
     * acts.
     */
    private static class_3222 join(String name, String race, double x) {
        class_3222 player = HOST.connect(name);
        HOST.consoleCommand("/elderorigins race set " + name + " " + race);
        player.method_5814(x, 1.0, 0.5);
        HOST.tick(2);
        return player;
    }

    private static void pressAbilityKey() {
        HOST.pressKey(G);
        // The three ticks give the key press time to reach the server and run the ability before
        // any assertion.
        HOST.tick(3);
    }

    private static long now() {
        return LEVEL.method_8510();
    }

    private static long cooldown(class_3222 player, String ability) {
        return ((IRaceData) player).elderorigins$getCooldown("ability:" + ability);
    }

    private static int duration(class_3222 player, class_1291 effect) {
        // A missing effect counts as 0 ticks, so comparisons work without a null check.
        return player.method_6112(effect) == null ? 0 : player.method_6112(effect).method_5584();
    }

    private static List<String> actionBar(class_1657 player) {
        return player.actionBarMessages.stream().map(class_2561::getString).toList();
    }

    /** Ticks until the active window has ended and the passive update has run. */
    private static void tickPast(long tick) {
        // The extra 11 ticks cover one passive update at the default interval of 10 ticks, after
        // the given tick has passed.
        while (now() < tick + 11) {
            HOST.tick();
        }
    }

    @Test
    void windstepPushesAlongTheLookAndStartsCooldownWhenWindowEnds() {
        class_3222 elf = join("Elwen", "elf", 0.5);
        elf.method_36457(60.0F);
        long pressed = now();
        pressAbilityKey();
        class_243 motion = elf.method_18798();
        assertEquals(0.6, motion.field_1350, 1e-3);
        assertEquals(0.25, motion.field_1351, 1e-9);
        assertEquals(1, elf.method_6112(class_1294.field_5904).method_5578());
        assertTrue(duration(elf, class_1294.field_5906) > 50 && duration(elf, class_1294.field_5907) > 30);
        // While the ability's window is open, no cooldown is stored yet.
        assertEquals(0L, cooldown(elf, "windstep"));

        int speedLeft = duration(elf, class_1294.field_5904);
        pressAbilityKey();
        // A second press inside the window does not refresh the speed effect, whose remaining
        // duration keeps falling.
        assertTrue(duration(elf, class_1294.field_5904) < speedLeft);

        tickPast(pressed + 60);
        // The value 700 is the default 35 s cooldown in ticks. The start has to fall between the 3
        // s window's end at pressed + 60 and the passive update shortly after.
        long start = cooldown(elf, "windstep") - 700;
        assertTrue(start >= pressed + 60 && start <= pressed + 73, "cooldown starts when the window ends: " + start);
    }

    @Test
    void stoneformHoldsItsEffects() {
        class_3222 dwarf = join("Durin", "dwarf", 20.5);
        pressAbilityKey();
        assertEquals(1, dwarf.method_6112(class_1294.field_5907).method_5578());
        for (class_1291 effect : new class_1291[]{class_1294.field_5907, class_1294.field_5909, class_1294.field_5917}) {
            assertTrue(duration(dwarf, effect) > 150 && duration(dwarf, effect) <= 160, effect.toString());
        }
        assertTrue(duration(dwarf, class_1294.field_5898) > 160);
    }

    @Test
    void rageHoldsItsEffects() {
        class_3222 orc = join("Grok", "orc", 40.5);
        pressAbilityKey();
        assertEquals(1, orc.method_6112(class_1294.field_5910).method_5578());
        assertTrue(duration(orc, class_1294.field_5910) > 150 && duration(orc, class_1294.field_5903) > 150);
        // Like windstep, rage stores no cooldown right after the press.
        assertEquals(0L, cooldown(orc, "rage"));
    }

    @Test
    void tidalJetNeedsWaterOrRain() {
        class_3222 merfolk = join("Nerys", "merfolk", 60.5);
        LEVEL.setRaining(false);
        pressAbilityKey();
        // Without water or rain the ability only posts this message: no cooldown is stored and no
        // effect is applied.
        assertEquals("This ability needs water or rain", actionBar(merfolk).get(actionBar(merfolk).size() - 1));
        assertEquals(0L, cooldown(merfolk, "tidal_jet"));
        assertNull(merfolk.method_6112(class_1294.field_5900));

        LEVEL.setRaining(true);
        pressAbilityKey();
        // Rain is switched off again so it does not leak into other tests sharing LEVEL.
        LEVEL.setRaining(false);
        assertEquals(1.7, merfolk.method_18798().field_1350, 1e-3);
        assertEquals(0.22, merfolk.method_18798().field_1351, 1e-9);
        assertNotNull(merfolk.method_6112(class_1294.field_5900));
        assertNotNull(merfolk.method_6112(class_1294.field_5923));
    }

    @Test
    void batFormTogglesAndCoolsDownFromTheEnd() {
        class_3222 vampire = join("Vlad", "vampire", 80.5);
        pressAbilityKey();
        assertEquals("You take the form of a bat", actionBar(vampire).get(actionBar(vampire).size() - 1));
        // The player's height is 0.9 in bat form and returns to 1.8 once the form ends.
        assertEquals(0.9F, vampire.method_17682());
        assertTrue(vampire.method_31549().field_7478);
        assertTrue(LEVEL.entityList().stream().anyMatch(e -> e instanceof class_1420 && e.method_19538().method_1022(vampire.method_19538()) < 1));
        assertEquals(0L, cooldown(vampire, "bat_form"));

        HOST.tick(20);
        HOST.pressKey(G);
        HOST.tick();
        long ended = now();
        assertEquals(1.8F, vampire.method_17682());
        assertFalse(vampire.method_31549().field_7478);
        // Bat form starts its 40 s (800-tick) cooldown at the tick the form ends, not when it
        // began.
        assertEquals(ended + 800, cooldown(vampire, "bat_form"));
    }

    @Test
    void stealthMarksTheTargetInViewAndTeleportsBehindIt() {
        // This lays a solid floor around x = 100, so a teleport behind the target lands on ground.
        for (int x = 95; x <= 105; x++) {
            for (int z = -6; z <= 12; z++) {
                LEVEL.setSolid(new class_2338(x, 0, z), true);
            }
        }
        class_3222 assassin = join("Shade", "assassin", 100.5);
        pressAbilityKey();
        // Pressing with no target in reach costs no cooldown.
        assertEquals("No target to mark in reach", actionBar(assassin).get(actionBar(assassin).size() - 1));
        assertEquals(0L, cooldown(assassin, "stealth"));

        // At yaw 0 the player faces +z. The cow at z = -2.5 is behind the player, while the cow at
        // z = 9.5 is in view and should be the one marked.
        cow(100.5, -2.5);
        class_1430 inView = cow(100.5, 9.5);
        long pressed = now();
        pressAbilityKey();
        class_243 pos = assassin.method_19538();
        assertEquals(100.5, pos.field_1352, 1e-6);
        assertTrue(pos.field_1350 > 7.0 && pos.field_1350 < inView.method_23321(), "behind the cow in view: " + pos);
        assertEquals(0.0F, assassin.method_36454(), 1e-3);
        // Unlike windstep and bat form, stealth's cooldown (400 ticks, 20 s) is counted from the
        // press.
        assertTrue(cooldown(assassin, "stealth") - 400 >= pressed);
        List<class_1531> marks = LEVEL.method_8390(class_1531.class, inView.method_5829().method_1014(0.5), e -> e.method_6118(class_1304.field_6169).method_31574(ModItems.ASSASSIN_MARK));
        assertEquals(1, marks.size());
        assertEquals(2.36, marks.get(0).method_23318(), 1e-6);
    }

    private static class_1430 cow(double x, double z) {
        class_1430 cow = new class_1430(class_1299.field_6085, LEVEL);
        cow.method_5814(x, 1.0, z);
        LEVEL.method_8649(cow);
        return cow;
    }

    @Test
    void onlyTheRacesAbilityRunsAndCooldownMessagesAreRoundedUpAndRateLimited() throws InterruptedException {
        class_3222 orc = join("Mog", "orc", 120.5);
        // A windstep request sent directly by an orc gets no speed effect, so the server runs only
        // the ability of the player's own race.
        class_2540 buf = PacketByteBufs.create();
        new UseAbilityC2SPacket("windstep").write(buf);
        ClientPlayNetworking.send(ElderOriginsNetworking.USE_ABILITY_C2S, buf);
        HOST.flush();
        assertNull(orc.method_6112(class_1294.field_5904));

        IRaceData data = (IRaceData) orc;
        // The cooldown ends 22 ticks out, so the first press sees 21 or fewer ticks left, which
        // rounds up to 2 s. The immediate second press adds no message. After the 1.25 s
        // wall-clock sleep, the third press reports 1 s, so the rate limit follows real time.
        data.elderorigins$setCooldown("ability:rage", now() + 1 + 21);
        pressAbilityKey();
        pressAbilityKey();
        Thread.sleep(1250);
        pressAbilityKey();
        assertEquals(List.of("Ability on cooldown: 2 s left", "Ability on cooldown: 1 s left"), actionBar(orc));
        assertNull(orc.method_6112(class_1294.field_5910));

        // A cooldown ending one tick ahead has expired by the time the press is handled, so rage
        // runs and the successful use adds no action-bar message.
        data.elderorigins$setCooldown("ability:rage", now() + 1);
        pressAbilityKey();
        assertNotNull(orc.method_6112(class_1294.field_5910));
        assertEquals(2, actionBar(orc).size());
    }
}
