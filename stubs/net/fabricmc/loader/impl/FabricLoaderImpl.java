// Stand-in for Fabric Loader net.fabricmc.loader.impl.FabricLoaderImpl: reads each fabric.mod.json on the class path and makes its entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final List<String> mainClasses = new ArrayList<>();
    private final List<String> clientClasses = new ArrayList<>();
    private Path configDir = Path.of("run", "config");

    private FabricLoaderImpl() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    String version = json.get("version").getAsString();
                    // A container here answers only
                    // getMetadata().getVersion().getFriendlyString(), giving the raw version text;
                    // Fabric Loader's metadata holds far more.
                    mods.put(json.get("id").getAsString(), () -> () -> () -> version);
                    JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    addClasses(entrypoints, "main", mainClasses);
                    addClasses(entrypoints, "client", clientClasses);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void addClasses(JsonObject entrypoints, String key, List<String> into) {
        if (entrypoints.has(key)) {
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                into.add(entry.getAsString());
            }
        }
    }

    public List<ModInitializer> mainEntrypoints() {
        return instances(mainClasses, ModInitializer.class);
    }

    public List<ClientModInitializer> clientEntrypoints() {
        return instances(clientClasses, ClientModInitializer.class);
    }

    /**
     * Unlike Fabric Loader, each entry must be a plain class name with a no-argument constructor,
     * and every call builds new instances.
     */
    private static <T> List<T> instances(List<String> classNames, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String name : classNames) {
            try {
                Class<?> cls = Class.forName(name, true, ClassLoader.getSystemClassLoader());
                out.add(type.cast(cls.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make entrypoint " + name, e);
            }
        }
        return out;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public Path getConfigDir() {
        try {
            return Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Not part of Fabric Loader; the host points the config directory at a temporary folder
     * through it.
     */
    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }
}
