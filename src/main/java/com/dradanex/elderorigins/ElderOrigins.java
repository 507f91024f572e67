/*
 * Common entry point run through Fabric's ModInitializer hook. It loads the config first, then
 * registers content, commands, server networking and the race-ability systems in a fixed sequence.
 * It logs the mod and protocol versions once every registration has returned.
 */
package com.dradanex.elderorigins;

import com.dradanex.elderorigins.command.ElderOriginsCommands;
import com.dradanex.elderorigins.config.ElderOriginsConfig;
import com.dradanex.elderorigins.item.ModItems;
import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.particle.ModParticles;
import com.dradanex.elderorigins.race.AssassinMark;
import com.dradanex.elderorigins.race.AssassinVenom;
import com.dradanex.elderorigins.race.RaceEffects;
import com.dradanex.elderorigins.race.ServerRaceDefinitionsLoader;
import com.dradanex.elderorigins.race.VampireBatForm;
import com.dradanex.elderorigins.race.VampireBloodDrain;
import com.dradanex.elderorigins.sound.ModSounds;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElderOrigins implements ModInitializer {
    public static final String MOD_ID = "elderorigins";
    /**
     * Sent by ElderOriginsClient.sendHello and compared with the server's value in
     * ClientJoinHandler.onHello, where any difference marks the session as a protocol mismatch.
     */
    public static final int PROTOCOL_VERSION = 2;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ElderOriginsConfig.load();
        ModParticles.register();
        ModSounds.register();
        ModItems.register();
        ElderOriginsCommands.register();
        ElderOriginsNetworking.registerServer();
        ServerRaceDefinitionsLoader.register();
        RaceEffects.register();
        AssassinMark.register();
        AssassinVenom.register();
        VampireBatForm.register();
        VampireBloodDrain.register();
        LOGGER.info("Elder Origins initialized (version={}, protocol={})", modVersion(), PROTOCOL_VERSION);
    }

    /**
     * Looks up this mod's container by MOD_ID and returns its friendly version string, or
     * "unknown" when no container is found, so the log line and the hello packet never get null.
     */
    public static String modVersion() {
        return FabricLoader.getInstance().getModContainer(MOD_ID)
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }
}
