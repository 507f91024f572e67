/*
 * Checks the config lifecycle. Loading with no file present writes one filled with defaults.
 * Values are stored in seconds and exposed in ticks, and out-of-range values are clamped. A server
 * snapshot overrides the effective values until it is cleared. The snapshot goes through a packet
 * buffer write and read, as it would over the network. The file-backed data is kept apart from the
 * override, so clearing the snapshot restores the file's values.
 */
package com.dradanex.elderorigins.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.race.RaceRegistry;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ElderOriginsConfigTest {
    @TempDir
    Path dir;

    @Test
    void fileIsReadInTicksClampedAndOverriddenByServerSnapshot() throws Exception {
        FabricLoaderImpl.INSTANCE.setConfigDir(dir);
        Path file = dir.resolve("elderorigins.json");
        ElderOriginsConfig.load();
        assertTrue(Files.readString(file).contains("\"elfWindstepCooldownSeconds\": 35"), "missing file written with defaults");

        Files.writeString(file, """
                {"elfWindstepCooldownSeconds": 12, "orcWeaknessChance": 3.5, "passiveUpdateIntervalTicks": 40,
                 "vampireBatDurationSeconds": -5}""");
        ElderOriginsConfig.load();
        // 12 s in the file becomes 12 × 20 = 240 ticks for the windstep ability.
        assertEquals(240, RaceRegistry.activeCooldownTicksForAbility("windstep"));
        assertEquals(400, RaceRegistry.activeCooldownTicksForAbility("stealth"), "missing key keeps its default");
        // The out-of-range values come back clamped: the chance 3.5 drops to 1.0, the interval 40
        // is reported as 17, and the negative duration of -5 s becomes 0 ticks.
        assertEquals(1.0F, ElderOriginsConfig.orcWeaknessChance());
        assertEquals(17, ElderOriginsConfig.passiveUpdateIntervalTicks());
        assertEquals(0, ElderOriginsConfig.vampireBatDurationTicks());

        ElderOriginsConfig.ConfigData server = new ElderOriginsConfig.ConfigData();
        server.elfWindstepCooldownSeconds = 50;
        server.orcWeaknessChance = 0.25F;
        class_2540 buf = PacketByteBufs.create();
        ServerConfigSnapshot.fromConfigData(server).write(buf);
        ElderOriginsConfig.applyServerSnapshot(ServerConfigSnapshot.read(buf));
        // The snapshot's 50 s gives 50 × 20 = 1000 ticks, replacing the file's 240 while the
        // snapshot is applied.
        assertEquals(1000, RaceRegistry.activeCooldownTicksForAbility("windstep"));
        assertEquals(0.25F, ElderOriginsConfig.orcWeaknessChance());
        // fromCurrentServerConfig still reports the file's 12 s rather than the applied override,
        // so the two sources never mix.
        assertEquals(12, ServerConfigSnapshot.fromCurrentServerConfig().elfWindstepCooldownSeconds(), "file data stays the file's");

        ElderOriginsConfig.clearServerSnapshot();
        assertEquals(240, RaceRegistry.activeCooldownTicksForAbility("windstep"));
        assertEquals(1.0F, ElderOriginsConfig.orcWeaknessChance());
    }
}
