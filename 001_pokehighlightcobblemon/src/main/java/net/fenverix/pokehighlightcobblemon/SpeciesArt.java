package net.fenverix.pokehighlightcobblemon;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Whether Cobblemon has model art for a species in a given form.
 *
 * <p>Model resolvers (assets/&lt;ns&gt;/bedrock/pokemon/resolvers/) in every loaded mod are
 * read, and the aspect-sets of each resolver's variations are recorded under its species slug.
 */
public final class SpeciesArt {

    private static final Gson GSON = new Gson();

    /** slug -> the aspect-sets each resolver for the species keys on. Empty once read = no art anywhere. */
    private static volatile Map<String, List<Set<String>>> cache = null;

    /** Whether any resolver's aspect-set matches the given aspect and, where the resolver names one, region. */
    public static boolean hasCombination(String slug, String aspect, String regional) {
        // A null cache sends the caller into the synchronized build, which rechecks the field, so
        // concurrent first calls read the resolvers only once.
        Map<String, List<Set<String>>> c = cache;
        if (c == null) c = build();
        List<Set<String>> variations = c.get(slug);
        if (variations == null) return false;
        // Several resolvers can share one slug, so any matching aspect-set from any of them is
        // enough.
        for (Set<String> variation : variations) if (matchesForm(variation, aspect, regional)) return true;
        return false;
    }

    /**
     * Whether a resolver's aspect-set claims the specific aspect and, when a region is
     * requested, that region. With no region requested, the set must name no regional aspect.
     */
    public static boolean matchesForm(Set<String> aspects, String aspect, String regional) {
        // Aspects are lowercased when read, so the aspect and region passed here must already be
        // lowercase to match.
        if (!aspects.contains(aspect)) return false;
        if (regional != null) return aspects.contains(regional);
        // With no region requested, a set naming "alolan" alongside the aspect is rejected, so a
        // regional model does not count as art for the base form.
        for (String r : REGIONAL_ASPECTS) if (aspects.contains(r)) return false;
        return true;
    }

    private static final Set<String> REGIONAL_ASPECTS = Set.of("alolan", "galarian", "hisuian", "paldean");

    /** True only when the whole resolver set is loaded and empty. */
    public static boolean isEmpty() {
        // An empty map means the whole scan found no resolver at all, which callers read as "no
        // art anywhere" rather than "no art for this species".
        Map<String, List<Set<String>>> c = cache;
        if (c == null) c = build();
        return c.isEmpty();
    }

    /** Drop the cache so the next lookup re-reads the resolvers. */
    public static void invalidate() {
        // The volatile write makes the next reader see null and rebuild; a build that is already
        // running still publishes its own result.
        cache = null;
    }

    private static synchronized Map<String, List<Set<String>>> build() {
        // Second check under the lock: a thread that waited here finds the map another thread just
        // built and returns it.
        Map<String, List<Set<String>>> c = cache;
        if (c != null) return c;
        Map<String, List<Set<String>>> map = new HashMap<>();
        int files = 0;
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (Path root : mod.getRootPaths()) {
                // A mod whose root can't be scanned is logged at debug and skipped, so one bad jar
                // doesn't empty the whole cache.
                try { files += readMod(root, map); }
                catch (Throwable t) { PokeHighlightCobblemon.LOGGER.debug("[PokeHighlightCobblemon] couldn't scan {} for resolvers", mod.getMetadata().getId(), t); }
            }
        }
        // The map is published only after every mod is read, so readers never see a half-filled
        // cache.
        cache = map;
        PokeHighlightCobblemon.LOGGER.info("[PokeHighlightCobblemon] read {} model resolver(s); {} species have form artwork", files, map.size());
        return map;
    }

    private static int readMod(Path root, Map<String, List<Set<String>>> map) throws Exception {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return 0;
        int files = 0;
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
            for (Path namespace : namespaces) {
                Path resolvers = namespace.resolve("bedrock").resolve("pokemon").resolve("resolvers");
                if (!Files.isDirectory(resolvers)) continue;
                try (Stream<Path> walk = Files.walk(resolvers)) {
                    // The walk is collected to a list inside try-with-resources so the stream is
                    // closed before the next namespace is opened.
                    for (Path file : walk.filter(p -> Files.isRegularFile(p)).toList()) {
                        if (file.getFileName().toString().endsWith(".json") && readResolver(file, map)) files++;
                    }
                }
            }
        }
        return files;
    }

    private static boolean readResolver(Path file, Map<String, List<Set<String>>> map) {
        try (Reader r = Files.newBufferedReader(file)) {
            JsonObject root = GSON.fromJson(r, JsonObject.class);
            if (root == null || !root.has("species")) return false;
            // A namespaced id like "cobblemon:slaking" is stored under "slaking"; a bare id is
            // stored as written.
            String species = root.get("species").getAsString().toLowerCase(Locale.ROOT);
            int colon = species.indexOf(':');
            String slug = colon >= 0 ? species.substring(colon + 1) : species;
            if (slug.isEmpty()) return false;
            // The slug is registered before variations are read, so a resolver with no usable
            // variations still counts the species as present.
            List<Set<String>> forms = map.computeIfAbsent(slug, k -> new java.util.ArrayList<>());
            JsonElement variations = root.get("variations");
            if (variations == null || !variations.isJsonArray()) return true;
            for (JsonElement variation : variations.getAsJsonArray()) {
                if (!variation.isJsonObject()) continue;
                JsonElement aspects = variation.getAsJsonObject().get("aspects");
                if (aspects == null || !aspects.isJsonArray()) continue;
                Set<String> aspectSet = new java.util.HashSet<>();
                // A non-string aspect throws here and the whole file is dropped through the catch
                // below, leaving any sets already added for this slug.
                for (JsonElement a : aspects.getAsJsonArray()) aspectSet.add(a.getAsString().toLowerCase(Locale.ROOT));
                forms.add(aspectSet);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private SpeciesArt() {}
}
