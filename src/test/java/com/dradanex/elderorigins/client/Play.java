/*
 * Static helpers the client tests share for acting on a Host and reading back what it shows:
 * joining with a race, swapping in race files for the length of a body, clicking a button by its
 * label, and turning drawn texts or action-bar messages into plain strings.
 */
package com.dradanex.elderorigins.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.impl.host.Host;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;

/** What a player does and sees on the client. */
final class Play {
    private Play() {
    }

    /** Connects a player whose race an operator sets before their first tick, so no selection screen opens. */
    static class_3222 join(Host host, String name, String race) {
        class_3222 player = host.connect(name);
        host.consoleCommand("/elderorigins race set " + name + " " + race);
        host.tick();
        return player;
    }

    /** Runs the body while a data pack with these race files (name -> json) is loaded, then unloads it. */
    static void withRaces(Host host, Map<String, String> races, Runnable body) throws IOException {
        // Each call makes a new temp directory laid out as data/elderorigins/races, with one
        // name.json per map entry.
        Path pack = Files.createTempDirectory("races");
        Path folder = Files.createDirectories(pack.resolve("data/elderorigins/races"));
        for (Map.Entry<String, String> race : races.entrySet()) {
            Files.writeString(folder.resolve(race.getKey() + ".json"), race.getValue());
        }
        host.addDataPackFolder(pack);
        try {
            host.reloadData();
            body.run();
        } finally {
            for (String name : races.keySet()) {
                Files.delete(folder.resolve(name + ".json"));
            }
            host.reloadData();
        }
    }

    static void click(Host host, String label) {
        class_437 screen = host.client().field_1755;
        // Casts every child of the open screen to class_339 and takes the first whose message
        // string equals label. orElseThrow fails when no label matches.
        class_339 button = screen.children().stream().map(c -> (class_339) c)
                .filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow();
        // Clicks one unit right of and below the point given by method_46426 and method_46427,
        // with mouse button 0.
        screen.mouseClicked(button.method_46426() + 1, button.method_46427() + 1, 0);
    }

    static List<String> texts(class_332 frame) {
        // Keeps only draws whose op is text, in draw order.
        return frame.draws.stream().filter(d -> d.op().equals("text")).map(class_332.Draw::text).toList();
    }

    static String frameText(Host host) {
        // Renders a new frame and joins its texts with newlines, so assertions can match runs of
        // consecutive lines with contains or endsWith.
        return String.join("\n", texts(host.renderFrame()));
    }

    static List<String> actionBar(class_1657 player) {
        return player.actionBarMessages.stream().map(class_2561::getString).toList();
    }
}
