// Stand-in for Minecraft 1.20.1 net.minecraft.locale.Language (intermediary class_2477): en_us from every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> entries;

    private class_2477(Map<String, String> entries) {
        this.entries = entries;
    }

    public static synchronized class_2477 method_10517() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public boolean method_4678(String id) { return entries.containsKey(id); }

    public String method_48307(String id) { return entries.getOrDefault(id, id); }

    private static class_2477 load() {
        Map<String, String> entries = new HashMap<>();
        try {
            ClassLoader loader = class_2477.class.getClassLoader();
            java.util.Set<String> namespaces = new java.util.TreeSet<>();
            // Every namespace's en_us file is merged, and later ones in sorted order win on shared
            // keys; the game reads only the minecraft file.
            for (URL root : Collections.list(loader.getResources("assets"))) {
                namespaces.addAll(namespaces(root));
            }
            for (String namespace : namespaces) {
                for (URL lang : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        // Values stay as written; the game also rewrites %d and %f placeholders to
                        // %s.
                        json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            // The game only logs this failure.
            throw new IllegalStateException("Could not load en_us translations", e);
        }
        return new class_2477(entries);
    }

    private static List<String> namespaces(URL root) throws Exception {
        List<String> names = new ArrayList<>();
        if (root.getProtocol().equals("file")) {
            try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                dirs.filter(Files::isDirectory).forEach(p -> names.add(p.getFileName().toString()));
            }
        } else if (root.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
            jar.stream().map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json"))
                    .forEach(n -> names.add(n.split("/")[1]));
        }
        return names;
    }
}
