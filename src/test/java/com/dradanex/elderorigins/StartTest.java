/*
 * Exercises, against one booted Host, the player-level race data that the mod attaches to players.
 * It checks that both the server player and the client's player implement IRaceData, and that
 * race, cooldowns and racial effect ids survive an NBT write and read. It also checks which data a
 * respawn keeps. Reloads go through a fresh server player built by load().
 */
package com.dradanex.elderorigins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.race.IRaceData;
import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * All tests share this one host, so each test connects a player under its own name.
     */
    private static final Host HOST = Host.boot();

    @Test
    void connectedPlayerIsRaceDataOnBothSides() {
        class_3222 player = HOST.connect("Ada");
        assertInstanceOf(IRaceData.class, player);
        assertInstanceOf(IRaceData.class, HOST.client().field_1724);
        assertEquals(player.method_5667(), HOST.client().field_1724.method_5667());
    }

    @Test
    void raceSurvivesSaveAndLoad() {
        IRaceData saved = (IRaceData) HOST.connect("Bram");
        saved.elderorigins$setRaceId("elf");
        saved.elderorigins$setCooldowns(Map.of("windstep", 5000L));
        saved.elderorigins$setRacialEffectIds(Set.of("minecraft:night_vision"));
        class_2487 nbt = new class_2487();
        ((class_3222) saved).method_5652(nbt);
        // Writing the player stores the race under a flat "elderorigins:race_id" key, next to the
        // nested "elderorigins" compound read below.
        assertEquals("elf", nbt.method_10558("elderorigins:race_id"));

        IRaceData loaded = load(nbt);
        assertEquals("elf", loaded.elderorigins$getRaceId());
        assertEquals(Map.of("windstep", 5000L), loaded.elderorigins$getCooldowns());
        assertEquals(Set.of("minecraft:night_vision"), loaded.elderorigins$getRacialEffectIds());

        // The nested compound on its own is enough to restore both the race and the cooldowns.
        class_2487 nestedOnly = new class_2487();
        nestedOnly.method_10566("elderorigins", nbt.method_10562("elderorigins"));
        assertEquals("elf", load(nestedOnly).elderorigins$getRaceId());
        assertEquals(5000L, load(nestedOnly).elderorigins$getCooldown("windstep"));

        // When both forms are present and disagree, the flat key wins: the nested compound still
        // says "elf", but the loaded race is "dwarf".
        nbt.method_10582("elderorigins:race_id", "dwarf");
        assertEquals("dwarf", load(nbt).elderorigins$getRaceId());
    }

    @Test
    void respawnKeepsRaceAndCooldownsOnlyWhenAlive() {
        class_3222 player = HOST.connect("Cato");
        ((IRaceData) player).elderorigins$setRaceId("elf");
        ((IRaceData) player).elderorigins$setCooldown("windstep", 1_000_000L);

        // With true, the respawned player keeps both the race and the cooldown. With false, only
        // the race survives and the cooldowns are emptied.
        IRaceData returned = (IRaceData) HOST.respawn(player, true);
        assertEquals("elf", returned.elderorigins$getRaceId());
        assertEquals(1_000_000L, returned.elderorigins$getCooldown("windstep"));

        IRaceData died = (IRaceData) HOST.respawn((class_3222) returned, false);
        assertEquals("elf", died.elderorigins$getRaceId());
        assertTrue(died.elderorigins$getCooldowns().isEmpty());
    }

    private static IRaceData load(class_2487 nbt) {
        // The random UUID makes each call a fresh player, so nothing carries over between loads.
        class_3222 player = new class_3222(HOST.server(), HOST.server().method_30002(), new GameProfile(UUID.randomUUID(), "Loaded"));
        player.method_5749(nbt);
        return (IRaceData) player;
    }
}
