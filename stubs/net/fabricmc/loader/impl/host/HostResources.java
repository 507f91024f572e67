// Host stand-in for Minecraft's resource manager (class_3300): assets/ or data/ of the class path folders, then of extra pack folders.
package net.fabricmc.loader.impl.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

final class HostResources implements class_3300 {
    /**
     * The file list is built once here, while Minecraft's resource manager asks its packs on each
     * lookup, so files added later show up there but never here.
     */
    private final Map<class_2960, Path> files = new TreeMap<>();

    HostResources(String root, List<Path> packs) {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(root))) {
                if ("file".equals(url.getProtocol())) {
                    roots.add(Path.of(url.toURI()));
                }
            }
            Collections.reverse(roots);
            packs.forEach(pack -> roots.add(pack.resolve(root)));
            for (Path dir : roots) {
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> walk = Files.walk(dir)) {
                        walk.filter(Files::isRegularFile).map(dir::relativize).filter(rel -> rel.getNameCount() > 1).forEach(rel ->
                                files.put(new class_2960(rel.getName(0).toString(), rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/')), dir.resolve(rel)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        Path file = files.get(id);
        return file == null ? Optional.empty() : Optional.of(new class_3298(() -> Files.newInputStream(file)));
    }

    @Override
    public Map<class_2960, class_3298> method_14488(String path, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> found = new TreeMap<>();
        files.forEach((id, file) -> {
            if (id.method_12832().startsWith(path + "/") && filter.test(id)) {
                found.put(id, new class_3298(() -> Files.newInputStream(file)));
            }
        });
        return found;
    }
}
