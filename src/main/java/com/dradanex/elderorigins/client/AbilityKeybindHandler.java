package com.dradanex.elderorigins.client;

import com.dradanex.elderorigins.ElderOriginsClient;
import com.dradanex.elderorigins.client.hud.AbilityHudOverlay;
import com.dradanex.elderorigins.client.screen.RaceProfileScreen;
import com.dradanex.elderorigins.client.screen.RaceSelectionScreen;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_746;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class AbilityKeybindHandler {
    private static final long SEND_DEBOUNCE_TICKS = 2L;
    private static final String KEY_CATEGORY = "key.categories.elderorigins";
    private static final class_304 USE_ABILITY_KEY =
            new class_304("key.elderorigins.use_ability", GLFW.GLFW_KEY_G, KEY_CATEGORY);
    private static final class_304 OPEN_RACE_PROFILE_KEY =
            new class_304("key.elderorigins.open_race_profile", GLFW.GLFW_KEY_H, KEY_CATEGORY);
    private static final class_304 OPEN_RACE_SELECTION_KEY =
            new class_304("key.elderorigins.open_race_selection", GLFW.GLFW_KEY_I, KEY_CATEGORY);
    /**
     * Earliest world-time value at which another ability request may be sent; 0 means no window is
     * active.
     */
    private static long nextSendAllowedTick;
    private static boolean useAbilityPressedLastTick;

    private AbilityKeybindHandler() {
    }

    public static void register() {
        KeyBindingHelper.registerKeyBinding(USE_ABILITY_KEY);
        KeyBindingHelper.registerKeyBinding(OPEN_RACE_PROFILE_KEY);
        KeyBindingHelper.registerKeyBinding(OPEN_RACE_SELECTION_KEY);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no field_1724 the edge flag is cleared, so a key still held when one appears
            // counts as a new press.
            if (client.field_1724 == null) {
                useAbilityPressedLastTick = false;
                return;
            }
            boolean useAbilityPressed = USE_ABILITY_KEY.method_1434();
            // Fires only on the tick the key goes down and only while field_1755 is null. The flag
            // below is updated either way, so a key held while a screen closes does not fire.
            if (client.field_1755 == null && useAbilityPressed && !useAbilityPressedLastTick) {
                handleAbilityPress(client.field_1724);
            }
            useAbilityPressedLastTick = useAbilityPressed;
            // Runs once per true result from method_1436, alternating between handing null and a
            // new screen to method_1507 on each pass.
            while (OPEN_RACE_PROFILE_KEY.method_1436()) {
                if (client.field_1755 instanceof RaceProfileScreen) {
                    client.method_1507(null);
                } else {
                    client.method_1507(new RaceProfileScreen());
                }
            }
            while (OPEN_RACE_SELECTION_KEY.method_1436()) {
                if (client.field_1755 instanceof RaceSelectionScreen) {
                    client.method_1507(null);
                } else if (client.field_1724.method_5687(2)) {
                    client.method_1507(new RaceSelectionScreen());
                } else {
                    AbilityHudOverlay.showHint(
                            class_2561.method_43471("message.elderorigins.race_selection_requires_admin"),
                            "race_selection_requires_admin");
                }
            }
        });
    }

    public static class_2561 getUseAbilityKeyNameComponent() {
        return USE_ABILITY_KEY.method_16007();
    }

    /**
     * Ignored until ClientJoinHandler reports a completed initial sync; a race with no ability
     * gets a HUD hint and nothing is sent.
     */
    private static void handleAbilityPress(class_746 player) {
        if (!ClientJoinHandler.hasInitialSync()) {
            return;
        }
        if (!(player instanceof IRaceData raceData)) {
            return;
        }
        String raceId = raceData.elderorigins$getRaceId();
        String abilityId = RaceRegistry.abilityForRace(raceId);
        if (abilityId == null) {
            AbilityHudOverlay.showHint(class_2561.method_43471("message.elderorigins.no_active_ability"), "no_active_ability");
            return;
        }
        // Example with SEND_DEBOUNCE_TICKS 2: a send at now 100 sets the window to 102, so a press
        // at 101 is dropped and one at 102 is sent. A now of 99 or lower before then resets the
        // window to 0 and sends at once.
        long now = player.method_37908().method_8510();
        // World time jumped backwards (e.g. new world): drop the stale debounce window.
        if (now + SEND_DEBOUNCE_TICKS < nextSendAllowedTick) {
            nextSendAllowedTick = 0L;
        }
        if (now < nextSendAllowedTick) {
            return;
        }
        nextSendAllowedTick = now + SEND_DEBOUNCE_TICKS;
        ElderOriginsClient.sendUseAbility(abilityId);
    }

    public static void resetSessionState() {
        nextSendAllowedTick = 0L;
        useAbilityPressedLastTick = false;
    }
}
