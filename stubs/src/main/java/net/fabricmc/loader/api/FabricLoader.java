// Stand-in for Fabric Loader's FabricLoader: finds every fabric.mod.json on the classpath, for running the mods without the game.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Map<String, Mod> mods = new LinkedHashMap<>();
    /**
     * Relative to the working directory by default, unlike Fabric Loader, whose config folder lies
     * under the game directory.
     */
    private Path configDir = Path.of("config");

    /** One fabric.mod.json: its id and name, its root and its entrypoint classes by kind. */
    public record Mod(String id, String name, Path root, Map<String, List<String>> entrypoints)
            implements ModContainer, ModMetadata {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public List<Path> getRootPaths() { return List.of(root); }
        @Override public String getId() { return id; }
        @Override public String getName() { return name; }
    }

    private FabricLoader() {
        try {
            // Only fabric.mod.json files on the classpath become mods, so ids that Fabric Loader
            // supplies itself, such as minecraft and java, are missing here.
            Enumeration<URL> found = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                JsonObject json;
                try (InputStream in = url.openStream()) {
                    json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                Map<String, List<String>> entrypoints = new LinkedHashMap<>();
                if (json.has("entrypoints")) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                        List<String> classes = new ArrayList<>();
                        for (JsonElement c : (JsonArray) e.getValue()) {
                            // An object entry keeps just its value; its adapter, which Fabric
                            // Loader honours, is ignored.
                            classes.add(c.isJsonObject() ? c.getAsJsonObject().get("value").getAsString() : c.getAsString());
                        }
                        entrypoints.put(e.getKey(), classes);
                    }
                }
                String id = json.get("id").getAsString();
                String name = json.has("name") ? json.get("name").getAsString() : id;
                mods.put(id, new Mod(id, name, rootOf(url), entrypoints));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folder holding fabric.mod.json, or the root of the jar holding it. */
    private static Path rootOf(URL url) throws IOException {
        URI uri = URI.create(url.toString());
        if (!uri.getScheme().equals("jar")) return Path.of(uri).getParent();
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(uri);
        }
        return fs.getPath("/");
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    /** Stand-in: where the running server keeps its config folder. */
    public void setConfigDir(Path dir) { this.configDir = dir; }

    public Path getConfigDir() { return configDir; }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public Collection<ModContainer> getAllMods() { return new ArrayList<>(mods.values()); }

    /** Stand-in: each mod with its entrypoints, in classpath order. */
    public Collection<Mod> mods() { return mods.values(); }
}
