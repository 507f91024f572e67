/*
 * Checks how race state changes player rendering by rendering frames and reading what the Host's
 * playerRenderer layers and handRenderer recorded. frame clears those records first, so each
 * assertion sees only the latest frame. The first test covers assassin, dwarf and vampire players,
 * and the vampire's G ability. The second covers a vampire's food bar drawn as blood, and an
 * inventory screen that lists only some effects.
 */
package com.dradanex.elderorigins.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3887;
import net.minecraft.class_485;
import net.minecraft.class_742;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class RenderTweaksTest {
    private static final Host HOST = Host.boot();

    @Test
    void batFormAssassinDwarfAndSwordChangeHowPlayersAreDrawn() {
        Play.join(HOST, "Asa", "assassin");
        Play.join(HOST, "Dori", "dwarf");
        class_742 dori = HOST.client().field_1724;
        class_742 asa = shown("Asa");
        frame();
        // Copied once. The layer objects inside are the live ones, so their rendered lists still
        // reflect each later frame.
        List<class_3887<class_742, ?>> layers = List.copyOf(HOST.playerRenderer.layers);
        assertEquals(List.of(dori), layers.get(0).rendered);
        assertEquals(List.of(dori, asa), layers.get(1).rendered);
        // The dwarf's scaleY is 0.9375 * 5 / 6 = 0.78125, while the assassin keeps 0.9375.
        assertEquals(0.9375F * 5 / 6, HOST.playerRenderer.poses.get(dori).scaleY, 1.0E-6);
        assertEquals(0.9375F, HOST.playerRenderer.poses.get(asa).scaleY, 1.0E-6);
        assertEquals(-1.28F, HOST.playerRenderer.model.field_3401.field_3654, 1.0E-6);
        assertEquals(-1.28F, HOST.playerRenderer.model.field_3486.field_3654, 1.0E-6);

        Play.join(HOST, "Bela", "vampire");
        class_742 bela = HOST.client().field_1724;
        frame();
        // Bela is now field_1724 and is the first player in layer 0. Both hands, field_5808 and
        // field_5810, are drawn.
        assertEquals(List.of(bela), layers.get(0).rendered.subList(0, 1));
        assertEquals(List.of(class_1268.field_5808, class_1268.field_5810), HOST.handRenderer.renderedHands);
        HOST.pressKey(GLFW.GLFW_KEY_G);
        HOST.tick();
        frame();
        // After G, Bela appears in no layer and no hand is drawn. Layer 0 holds only Dori, while
        // layers 1 and 2 hold Asa and Dori.
        List<class_742> others = List.of(shown("Asa"), shown("Dori"));
        assertEquals(others.subList(1, 2), layers.get(0).rendered);
        assertEquals(others, layers.get(1).rendered);
        assertEquals(others, layers.get(2).rendered);
        assertEquals(List.of(), HOST.handRenderer.renderedHands);
    }

    @Test
    void aVampireSeesBloodForFoodAndTheInventoryHidesRacialEffects() {
        class_3222 vampire = Play.join(HOST, "Nosf", "vampire");
        vampire.method_7344().method_7580(7);
        vampire.method_6092(new class_1293(class_1294.field_5907, 600, 0, false, true, true));
        HOST.tick(20);
        class_332 frame = HOST.renderFrame();
        // The 14 blits with v equal to 27, gathered as food, are all drawn at -1000, -1000.
        List<class_332.Draw> food = frame.draws.stream().filter(d -> d.op().equals("blit") && d.v() == 27.0F).toList();
        assertEquals(14, food.size());
        assertTrue(food.stream().allMatch(d -> d.x() == -1000 && d.y() == -1000));
        List<Float> blood = frame.draws.stream().filter(d -> d.op().equals("blit") && d.texture().toString().equals("elderorigins:textures/gui/blood_hunger.png") && d.u() != 0.0F)
                .map(class_332.Draw::u).toList();
        // With 7 set through method_7580, the non-zero u offsets of the blood texture come out as
        // three at 18 and one at 9.
        assertEquals(List.of(18.0F, 18.0F, 18.0F, 9.0F), blood);

        class_310 client = HOST.client();
        assertTrue(client.field_1724.method_6026().size() > 1);
        client.method_1507(new class_485(class_2561.method_43470("Inventory")));
        // The player has more than one effect, yet the inventory screen draws only resistance, the
        // one added through method_6092.
        assertEquals(List.of("effect.minecraft.resistance"), Play.texts(HOST.renderFrame()));
    }

    private static void frame() {
        // Clears what earlier frames recorded, so the next render's lists stand alone.
        HOST.playerRenderer.layers.forEach(layer -> layer.rendered.clear());
        HOST.handRenderer.renderedHands.clear();
        HOST.renderFrame();
    }

    /**
     * Finds the client-side class_742 whose profile name matches; throws when none does.
     */
    private static class_742 shown(String name) {
        return (class_742) HOST.client().field_1687.entityList().stream()
                .filter(e -> e instanceof class_742 p && p.method_7334().getName().equals(name)).findFirst().orElseThrow();
    }
}
