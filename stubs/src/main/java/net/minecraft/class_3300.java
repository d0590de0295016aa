// Stand-in for Minecraft's ResourceManager (class_3300), for running the mods without the game.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;

/** The resources of the loaded packs, by identifier. */
public interface class_3300 extends class_5912 {
    /** findResources: every resource under the folder, in any namespace, whose identifier passes the filter */
    Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);

    /** Stand-in: the packs of the mods on the classpath, their files under a root folder ("assets" for the client, "data" for the server). */
    static class_3300 of(String root) {
        return new class_3300() {
            @Override
            public Optional<class_3298> method_14486(class_2960 id) {
                return Optional.ofNullable(class_3300.class.getClassLoader()
                        .getResource(root + "/" + id.method_12836() + "/" + id.method_12832())).map(class_3298::new);
            }

            @Override
            public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
                Map<class_2960, class_3298> found = new TreeMap<>();
                for (FabricLoader.Mod mod : FabricLoader.getInstance().mods()) {
                    Path packRoot = mod.root().resolve(root);
                    if (!Files.isDirectory(packRoot)) continue;
                    try (Stream<Path> namespaces = Files.list(packRoot)) {
                        for (Path namespace : namespaces.toList()) {
                            Path start = namespace.resolve(startingPath);
                            if (!Files.isDirectory(start)) continue;
                            try (Stream<Path> files = Files.walk(start)) {
                                for (Path file : files.filter(Files::isRegularFile).toList()) {
                                    class_2960 id = class_2960.method_60655(namespace.getFileName().toString().replace("/", ""),
                                            namespace.relativize(file).toString().replace('\\', '/'));
                                    if (allowedPathPredicate.test(id)) found.put(id, new class_3298(file.toUri().toURL()));
                                }
                            }
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                return found;
            }
        };
    }
}
