package com.dradanex.elderorigins.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.race.IRaceData;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class AbilitiesTest {
    private static final Host HOST = Host.boot();
    private static final int G = 71;

    private static class_3222 join(String name, String race) {
        class_3222 player = HOST.connect(name);
        HOST.consoleCommand("/elderorigins race set " + name + " " + race);
        HOST.flush();
        return player;
    }

    private static void pressAbilityKey() {
        HOST.tick(2);
        HOST.pressKey(G);
        HOST.tick();
    }

    private static long now(class_3222 player) {
        return player.method_37908().method_8510();
    }

    @Test
    void windstepPushesAndStartsCooldownWhenWindowEnds() {
        class_3222 elf = join("Elwen", "elf");
        IRaceData data = (IRaceData) elf;
        pressAbilityKey();
        class_243 motion = elf.method_18798();
        System.out.println("motion " + motion + " effects " + elf.method_6026() + " cd " + data.elderorigins$getCooldowns() + " now " + now(elf));
    }
}
