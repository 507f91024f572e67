/*
 * Registers the /elderorigins race command tree through Fabric's registration callback and handles
 * its three leaves. list reads the server's selectable race ids from RaceRegistry. get reads a
 * player's stored race through IRaceData and looks up its ability and cooldown. set checks the id
 * and hands it to ElderOriginsNetworking's commit. Each handler returns a Brigadier result count,
 * which is zero on failure.
 */
package com.dradanex.elderorigins.command;

import com.dradanex.elderorigins.network.ElderOriginsNetworking;
import com.dradanex.elderorigins.race.IRaceData;
import com.dradanex.elderorigins.race.RaceIds;
import com.dradanex.elderorigins.race.RaceRegistry;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * The /elderorigins race command: list the selectable races, show a player's race, and, for
 * permission level 2, set it.
 */
public final class ElderOriginsCommands {
    private ElderOriginsCommands() {
    }

    /**
     * The list and get branches carry no requires check, so any command source can run them. Only
     * set is gated at permission level 2. Both player arguments use the single-player selector, so
     * get and set each act on exactly one player.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("elderorigins").then(class_2170.method_9247("race")
                        .then(class_2170.method_9247("list").executes(ElderOriginsCommands::list))
                        .then(class_2170.method_9247("get")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(ElderOriginsCommands::get)))
                        .then(class_2170.method_9247("set")
                                .requires(source -> source.method_9259(2))
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .then(class_2170.method_9244("race", StringArgumentType.word())
                                                .executes(ElderOriginsCommands::set)))))));
    }

    private static int list(CommandContext<class_2168> context) {
        // The registry's ids are copied into a fixed list so that the emptiness check, the joined
        // text and the returned count all see the same contents.
        List<String> ids = List.copyOf(RaceRegistry.availableRaceIdsForServer());
        class_2561 message = ids.isEmpty()
                ? class_2561.method_43471("commands.elderorigins.race.list.empty")
                : class_2561.method_43469("commands.elderorigins.race.list", String.join(", ", ids));
        context.getSource().method_9226(() -> message, false);
        // The number of listed races becomes the command result, so an empty registry yields 0.
        return ids.size();
    }

    /**
     * The cooldown is shown in whole seconds, rounded up.
     */
    private static int get(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = class_2186.method_9315(context, "player");
        String name = player.method_7334().getName();
        // The stored id is normalized before lookup, so the reply shows the same form that set and
        // the registry use.
        String raceId = RaceIds.normalizeRaceId(((IRaceData) player).elderorigins$getRaceId());
        String abilityId = RaceRegistry.abilityForRace(raceId);
        // A race with no ability, which includes "none" if the registry maps it to null, gets the
        // shorter message. Otherwise ticks are converted as (ticks + 19) / 20: 700 ticks gives 35
        // s, and 701 gives 36 s.
        class_2561 message = abilityId == null
                ? class_2561.method_43469("commands.elderorigins.race.get.no_ability", name, raceId)
                : class_2561.method_43469("commands.elderorigins.race.get", name, raceId, abilityId,
                        (RaceRegistry.activeCooldownTicksForRace(raceId) + 19) / 20);
        context.getSource().method_9226(() -> message, false);
        return 1;
    }

    /**
     * Any known race or "none" is accepted, selectable or not; the change goes through the same
     * commit as a race selection.
     */
    private static int set(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = class_2186.method_9315(context, "player");
        String name = player.method_7334().getName();
        String raceId = RaceIds.normalizeRaceId(StringArgumentType.getString(context, "race"));
        // NONE is accepted here even though it is not a registered race, so set can clear a
        // player's race.
        if (!RaceIds.NONE.equals(raceId) && !RaceRegistry.isValid(raceId)) {
            context.getSource().method_9213(class_2561.method_43469("commands.elderorigins.race.set.unknown", raceId));
            return 0;
        }

        // If the commit refuses the change, the player keeps the old race and the command reports
        // failure with result 0.
        if (!ElderOriginsNetworking.commitRaceChange(player, raceId)) {
            context.getSource().method_9213(class_2561.method_43469("commands.elderorigins.race.set.failed", name, raceId));
            return 0;
        }

        // The true flag also relays the success to other operators, whereas list and get reply
        // only to the sender.
        context.getSource().method_9226(() -> class_2561.method_43469("commands.elderorigins.race.set.success", name, raceId), true);
        return 1;
    }
}
