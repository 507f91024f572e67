package com.dradanex.elderorigins.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradanex.elderorigins.client.screen.RaceProfileScreen;
import com.dradanex.elderorigins.client.screen.RaceSelectionScreen;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.network.UseAbilityC2SPacket;
import io.netty.buffer.Unpooled;
import java.util.List;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KeysAndHudTest {
    private static final Host HOST = Host.boot();

    @Test
    void keysUseTheAbilityAndOpenScreens() {
        class_3222 player = Play.join(HOST, "Gil", "elf");
        class_310 client = HOST.client();
        int sent = HOST.serverBound().size();
        HOST.pressKey(GLFW.GLFW_KEY_G);
        HOST.tick();
        HOST.pressKey(GLFW.GLFW_KEY_G);
        HOST.tick();
        HOST.tick();
        HOST.pressKey(GLFW.GLFW_KEY_G);
        HOST.tick();
        System.out.println(abilities(sent));
        for (int i = 0; i < 12; i++) { System.out.println(client.field_1687.method_8510() + " " + Play.frameText(HOST).replace("\n", "|") + Play.actionBar(player)); HOST.tick(10); }
        HOST.pressKey(GLFW.GLFW_KEY_I);
        HOST.tick();
        assertNull(client.field_1755);
        System.out.println(Play.frameText(HOST));
        player.setPermissionLevel(2);
        HOST.tick();
        HOST.pressKey(GLFW.GLFW_KEY_I);
        HOST.tick();
        assertInstanceOf(RaceSelectionScreen.class, client.field_1755);
        client.method_1507(null);
        HOST.pressKey(GLFW.GLFW_KEY_H);
        HOST.tick();
        assertInstanceOf(RaceProfileScreen.class, client.field_1755);
        HOST.pressKey(GLFW.GLFW_KEY_H);
        HOST.tick();
        assertNull(client.field_1755);
    }

    private static List<String> abilities(int from) {
        return HOST.serverBound().subList(from, HOST.serverBound().size()).stream()
                .filter(p -> p.id().equals(ElderOriginsNetworking.USE_ABILITY_C2S))
                .map(p -> UseAbilityC2SPacket.read(new class_2540(Unpooled.wrappedBuffer(p.bytes()))).abilityId()).toList();
    }
}
