package net.miretix.cobblesky.top;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;

/**
 * Values a Pokémon for the island top: the price of its species' tier, from Matteo's price list
 * ({@code pokemon-prices.json} in the CobbleSky config directory, written from the bundled list when
 * missing: each tier's price and species), and how well it is trained (IVs and EVs).
 */
final class PokemonValuer {
    /** Species path -> tier. */
    private static Map<String, String> tiers = Map.of();
    /** Tier -> price. */
    private static Map<String, Double> prices = Map.of();

    private PokemonValuer() {}

    static void load() {
        Path file = CobbleSkyConfig.dir().resolve("pokemon-prices.json");
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(file.getParent());
                try (InputStream in = PokemonValuer.class.getResourceAsStream("/data/cobblesky/pokemon_prices.json")) {
                    Files.copy(in, file);
                }
            }
            Map<String, String> t = new HashMap<>();
            Map<String, Double> p = new HashMap<>();
            for (Map.Entry<String, JsonElement> tier : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()) {
                JsonObject o = tier.getValue().getAsJsonObject();
                p.put(tier.getKey(), o.get("price").getAsDouble());
                o.getAsJsonArray("species").forEach(s -> t.put(s.getAsString(), tier.getKey()));
            }
            tiers = t;
            prices = p;
        } catch (Exception e) {
            CobbleSky.LOGGER.error("[CobbleSky] could not read pokemon-prices.json: {}", e.toString());
        }
    }

    /** An egg of the CobbleSky Eggs mod: a Pokémon carrying its egg tier. */
    static boolean isEgg(Pokemon p) {
        return p.getPersistentData().method_10545("cseggs_tier");
    }

    /** The species' tier in the price list; "unlisted" when it has none. */
    static String tierOf(String speciesPath) {
        return tiers.getOrDefault(speciesPath, "unlisted");
    }

    /**
     * The price of the Pokémon's tier, and its trained value: 1 untrained, rising to ivAt100 with
     * perfect IVs, plus evMaxBonus with full EVs (510).
     */
    static double[] parts(Pokemon p, double ivAt100, double evMaxBonus) {
        double ivs = 0, evs = 0;
        for (Stat stat : Stats.Companion.getPERMANENT()) {
            ivs += p.getIvs().getEffectiveBattleIV(stat);
            evs += p.getEvs().getOrDefault(stat);
        }
        double tier = prices.getOrDefault(tierOf(p.getSpecies().getResourceIdentifier().method_12832()), 0.0);
        return new double[] {tier, 1 + (ivAt100 - 1) * ivs / (31.0 * 6) + evMaxBonus * evs / 510.0};
    }
}
