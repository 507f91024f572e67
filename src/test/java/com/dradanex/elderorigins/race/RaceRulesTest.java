/*
 * Unit checks of id normalization and the packet codecs, needing no host. Each packet is written
 * into a fresh buffer by bytes and read back, or the buffer is built by hand to be malformed.
 * Readers return null for cut-short, unknown-version or oversized input rather than partial data,
 * except that the select-race reader throws. Writers cut long lists to their limits, while a
 * single race id that is too long throws on write.
 */
package com.dradanex.elderorigins.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dradanex.elderorigins.config.ServerConfigSnapshot;
import com.dradanex.elderorigins.network.HelloC2SPacket;
import com.dradanex.elderorigins.network.HelloS2CPacket;
import com.dradanex.elderorigins.network.SelectRaceC2SPacket;
import com.dradanex.elderorigins.network.SyncPlayerRacesS2CPacket;
import com.dradanex.elderorigins.network.SyncRaceDefsS2CPacket;
import com.dradanex.elderorigins.network.SyncRaceS2CPacket;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;

class RaceRulesTest {
    @Test
    void raceIdsDropNamespaceCaseAndBlanks() {
        // Normalizing keeps only the text after the last colon, trimmed and lowercased; null,
        // blank or namespace-only input becomes "none".
        assertEquals("elf", RaceIds.normalizeRaceId(" Mod:ELF "));
        assertEquals("orc", RaceIds.normalizeRaceId("a:b: Orc"));
        assertEquals("none", RaceIds.normalizeRaceId(null));
        assertEquals("none", RaceIds.normalizeRaceId("  "));
        assertEquals("none", RaceIds.normalizeRaceId("elderorigins:"));
        // Ability ids keep their namespace and are only trimmed and lowercased; null gives the
        // empty string.
        assertEquals("mod:bat_form", RaceIds.normalizeAbilityId(" Mod:Bat_Form "));
        assertEquals("", RaceIds.normalizeAbilityId(null));
    }

    @Test
    void packetReadersKeepTheirLimitsAndDropMalformedInput() {
        // A 65-character race id fails both when it is written and when it is read back.
        assertThrows(RuntimeException.class, () -> new SelectRaceC2SPacket("x".repeat(65)).write(PacketByteBufs.create()));
        assertThrows(RuntimeException.class, () -> SelectRaceC2SPacket.read(bytes(b -> b.method_10788("x".repeat(65), 100))));
        // A buffer holding a single number is too short for a hello, so reading it gives null.
        assertNull(HelloC2SPacket.read(bytes(b -> b.method_10804(2))), "a hello cut short is dropped");

        UUID someone = UUID.randomUUID();
        Map<UUID, String> races = new LinkedHashMap<>();
        races.put(someone, "Mod:Orc");
        races.put(UUID.randomUUID(), "none");
        // Mod:Orc is normalized to orc, and the "none" entry does not survive the round trip.
        assertEquals(Map.of(someone, "orc"), SyncPlayerRacesS2CPacket.read(bytes(new SyncPlayerRacesS2CPacket(races)::write)).playerRaces());
        // Version 2 is rejected, a count of 513 is over the limit, and a count of 1 with no entry
        // behind it is too short; each of these yields null.
        assertNull(SyncPlayerRacesS2CPacket.read(bytes(b -> b.method_10804(2).method_10804(0))), "unknown version");
        assertNull(SyncPlayerRacesS2CPacket.read(bytes(b -> b.method_10804(1).method_10804(513))), "too many players");
        assertNull(SyncPlayerRacesS2CPacket.read(bytes(b -> b.method_10804(1).method_10804(1))), "entry missing");

        Set<String> allowlist = new LinkedHashSet<>();
        IntStream.range(0, 130).forEach(i -> allowlist.add("race" + i));
        HelloS2CPacket hello = new HelloS2CPacket(2, "1.0.0", false, ServerConfigSnapshot.fromCurrentServerConfig(), allowlist);
        // 130 allowlist ids come back as 128 after a write and read.
        assertEquals(128, HelloS2CPacket.read(bytes(hello::write)).allowlistSelectableRaceIds().size());

        // A definitions count of 129 is rejected outright.
        assertNull(SyncRaceDefsS2CPacket.read(bytes(b -> b.method_10804(1).method_10804(129))), "too many races");
        // Twenty tags are written as 16, so the reader sees a list that is already cut.
        DataDrivenRaceDefinition crowded = new DataDrivenRaceDefinition("golem", "", "", List.of(), List.of(), "", true, "", "", "",
                IntStream.range(0, 20).mapToObj(i -> "tag" + i).toList());
        class_2540 defs = bytes(new SyncRaceDefsS2CPacket(Map.of("golem", crowded))::write);
        assertEquals(16, SyncRaceDefsS2CPacket.read(defs).definitions().get("golem").tags().size(), "long lists are cut on write");
        // The hand-built buffer holds one definition with id golem and two "k" strings, then a
        // list length of 17; one entry over 16 invalidates the whole packet.
        assertNull(SyncRaceDefsS2CPacket.read(bytes(b -> {
            b.method_10804(1).method_10804(1);
            List.of("golem", "k", "k").forEach(s -> b.method_10788(s, 64));
            b.method_10804(17);
        })), "an oversized list drops the whole packet");

        // Elf is normalized to elf and the zero cooldown is dropped; a negative count after the
        // race id yields null.
        SyncRaceS2CPacket sync = SyncRaceS2CPacket.read(bytes(new SyncRaceS2CPacket("Elf", Map.of("a", 5L, "b", 0L), Set.of(), Set.of("elf"))::write));
        assertEquals("elf", sync.raceId());
        assertEquals(Map.of("a", 5L), sync.cooldowns(), "spent cooldowns are dropped");
        assertNull(SyncRaceS2CPacket.read(bytes(b -> b.method_10804(1).method_10788("elf", 64).method_10804(-1))));
    }

    /**
     * Fills a fresh buffer with the writer and returns it, ready to be read.
     */
    private static class_2540 bytes(Consumer<class_2540> writer) {
        class_2540 buf = PacketByteBufs.create();
        writer.accept(buf);
        return buf;
    }
}
