package net.miretix.pokeraids.raid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.server.MinecraftServer;
import net.miretix.pokeraids.PokeRaids;

/**
 * Resolves a mega species into its Mega Stone item id straight from the
 * installed mega_showdown datapack - the file that species + aspect maps to is
 * the stone that can mega it, so there is no table to maintain.
 */
public final class MegaStones {

    private static final String NAMESPACE = "mega_showdown";
    private static final String FOLDER = NAMESPACE + "/mega";

    private MegaStones() {}

    /**
     * The Mega Stone item id for a species' mega, or null.
     * Matches the species name against each stone's {@code pokemons} list and the
     * aspect against {@code aspect_conditions.apply.aspects}; the first matching
     * stone that is a valid item is returned.
     */
    public static String find(MinecraftServer server, String species, String aspect) {
        if (server == null || species == null) return null;
        // default mega aspect, replaced by a "mega_evolution=" part of the given aspect
        String form = "mega_evolution=mega";
        if (aspect != null) {
            for (String part : aspect.toLowerCase(Locale.ROOT).split("\\s+")) {
                if (part.startsWith("mega_evolution=")) form = part;
            }
        }
        // Drops a namespace prefix, e.g. "cobblemon:charizard" becomes "charizard".
        String bare = species.contains(":") ? species.substring(species.indexOf(':') + 1) : species;
        for (Map.Entry<class_2960, class_3298> e : server.method_34864()
                .method_14488(FOLDER, file -> file.method_12832().endsWith(".json")).entrySet()) {
            class_2960 rl = e.getKey();
            // Resources from other namespaces under the same folder are ignored.
            if (!rl.method_12836().equals(NAMESPACE)) continue; // only the mega datapack's namespace counts
            try (Reader r = e.getValue().method_43039()) {
                JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                if (!matches(o, bare, form)) continue;
                // the file name is the stone's item id
                String path = rl.method_12832();
                // Strips the folder and the 5-character ".json" suffix, e.g.
                // mega/charizarditex.json becomes mega_showdown:charizarditex.
                String item = NAMESPACE + ":" + path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
                // A stone whose item is not registered is skipped so another matching file can
                // still be used.
                if (!RaidRewards.isValidItem(item)) continue;
                return item;
            } catch (Exception bad) {
                PokeRaids.LOGGER.warn("[PokeRaids] could not read Mega Stone data {}: {}", rl, bad.toString());
            }
        }
        PokeRaids.LOGGER.warn("[PokeRaids] no Mega Stone found for {} ({})", bare, form);
        return null;
    }

    private static boolean matches(JsonObject o, String species, String form) {
        if (!o.has("pokemons") || !o.has("aspect_conditions")) return false;
        boolean named = false;
        for (JsonElement p : o.getAsJsonArray("pokemons")) {
            // Names compare case-insensitively against the bare species, without a namespace.
            if (p.getAsString().equalsIgnoreCase(species)) { named = true; break; }
        }
        if (!named) return false;
        var apply = o.getAsJsonObject("aspect_conditions").getAsJsonObject("apply");
        if (apply == null || !apply.has("aspects")) return false;
        for (JsonElement a : apply.getAsJsonArray("aspects")) {
            if (a.getAsString().equalsIgnoreCase(form)) return true;
        }
        return false;
    }
}
