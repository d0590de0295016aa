// Stand-in for Minecraft's Language (class_2477): the en_us translations of every loaded mod.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> translations = new HashMap<>();

    /** getInstance: read once from {@code assets/<ns>/lang/en_us.json} under each mod's root. */
    public static synchronized class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477();
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                for (Path root : mod.getRootPaths()) instance.load(root.resolve("assets"));
            }
        }
        return instance;
    }

    private void load(Path assets) {
        if (!Files.isDirectory(assets)) return;
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path lang = ns.resolve("lang").resolve("en_us.json");
                if (!Files.isRegularFile(lang)) continue;
                try (Reader reader = Files.newBufferedReader(lang)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // Values are stored as written, where Minecraft's loader also rewrites numeric
                    // format codes such as %d or %.1f to %s.
                    json.entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** get(key, fallback) */
    public String method_4678(String key, String fallback) { return translations.getOrDefault(key, fallback); }

}
