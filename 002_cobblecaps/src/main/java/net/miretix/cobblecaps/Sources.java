/*
 * Sets where silver and golden bottle caps turn up: as extra chest loot and as a reward roll when
 * a Pokémon is fished. load() reads config/cobblecaps/sources.json, writing the bundled default
 * there first if it is absent, and parse() fills the static fields. register() installs a
 * loot-table hook and a fishing-event listener, and both read those fields each time they fire.
 * Running load() again replaces the odds without registering anything a second time.
 */
package net.miretix.cobblecaps;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_219;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_55;
import net.minecraft.class_77;
import net.miretix.cobblecaps.item.CapItems;

/**
 * Where bottle caps appear in the world, per config/cobblecaps/sources.json: chest loot
 * injections and the fishing roll.
 */
public final class Sources {
    /**
     * Bundled default, used both as the first-run copy on disk and as the fallback when the disk
     * file cannot be read or parsed.
     */
    private static final String DEFAULT_RESOURCE = "/cobblecaps/default_sources.json";

    /**
     * Chances from 0 to 1 for each cap, checked separately for silver and golden.
     */
    private record Odds(double silver, double golden) {}

    /**
     * These fields are shared by parse() and the event handlers, and keep these defaults until a
     * load sets them.
     */
    private static boolean lootEnabled = true;
    private static final Map<String, Odds> CHESTS = new HashMap<>();
    private static boolean fishingEnabled = true;
    private static Odds fishing = new Odds(0.010, 0.0005);

    public static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("cobblecaps").resolve("sources.json");
    }

    /**
     * Any exception, whether from copying, reading or parsing, sends control to the catch block,
     * which parses the bundled default in its place. Only when that also fails is the state left
     * as it was.
     */
    public static void load() {
        Path path = file();
        try {
            if (Files.notExists(path)) {
                Files.createDirectories(path.getParent());
                try (InputStream in = Sources.class.getResourceAsStream(DEFAULT_RESOURCE)) {
                    Files.copy(in, path);
                }
            }
            try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                parse(JsonParser.parseReader(r).getAsJsonObject());
            }
        } catch (Exception e) {
            CobbleCaps.LOGGER.error("[CobbleCaps] config/cobblecaps/sources.json could not be loaded; using the built-in sources", e);
            try (InputStream in = Sources.class.getResourceAsStream(DEFAULT_RESOURCE);
                 Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                parse(JsonParser.parseReader(r).getAsJsonObject());
            } catch (Exception inner) {
                CobbleCaps.LOGGER.error("[CobbleCaps] built-in sources failed to load", inner);
            }
        }
    }

    private static void parse(JsonObject root) {
        JsonObject loot = root.getAsJsonObject("structure_loot");
        // A missing section or a missing "enabled" key counts as enabled.
        lootEnabled = loot == null || !loot.has("enabled") || loot.get("enabled").getAsBoolean();
        // Cleared before refilling, so chests deleted from the file stop getting caps after a
        // reload.
        CHESTS.clear();
        if (loot != null && loot.has("chests")) {
            for (Map.Entry<String, JsonElement> e : loot.getAsJsonObject("chests").entrySet()) {
                CHESTS.put(e.getKey(), odds(e.getValue().getAsJsonObject()));
            }
        }
        JsonObject fish = root.getAsJsonObject("fishing");
        fishingEnabled = fish == null || !fish.has("enabled") || fish.get("enabled").getAsBoolean();
        // Fishing odds are only replaced when the section exists; without it the previous odds
        // stay in place.
        if (fish != null) {
            fishing = odds(fish);
        }
    }

    /**
     * A missing key yields 0.0, which addRoll treats as no pool and onFished as never hit.
     */
    private static Odds odds(JsonObject o) {
        return new Odds(o.has("silver") ? o.get("silver").getAsDouble() : 0.0,
                o.has("golden") ? o.get("golden").getAsDouble() : 0.0);
    }

    public static void register() {
        LootTableEvents.MODIFY.register((key, table, source, registries) -> {
            // Only built-in tables are touched; datapack overrides are left alone.
            if (!lootEnabled || !source.isBuiltin()) {
                return;
            }
            // Keys of the "chests" object must match the string form of the table's id exactly.
            Odds o = CHESTS.get(key.method_29177().toString());
            if (o == null) {
                return;
            }
            // Each cap gets its own pool, so one chest can yield both.
            addRoll(table, CapItems.SILVER_BOTTLE_CAP, o.silver());
            addRoll(table, CapItems.GOLDEN_BOTTLE_CAP, o.golden());
        });
        CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.subscribe(Priority.LOW, Sources::onFished);
    }

    /** Adds one pool with a single roll that yields the item with the given chance. */
    private static void addRoll(class_52.class_53 table, class_1792 item, double chance) {
        // Zero or negative chances add nothing. Larger values are capped at 1.0 before being cast
        // to float.
        if (chance <= 0) {
            return;
        }
        table.method_336(class_55.method_347()
                .method_352(class_44.method_32448(1.0F))
                .method_351(class_77.method_411(item))
                .method_356(class_219.method_932((float) Math.min(1.0, chance))));
    }

    private static void onFished(BobberSpawnPokemonEvent.Post e) {
        // Nothing happens unless fishing is enabled and the bobber's method_6947 result is a
        // class_3222.
        if (!fishingEnabled || !(e.getBobber().method_6947() instanceof class_3222 player)) {
            return;
        }
        // Golden is checked first, and silver only after golden misses, using a second, separate
        // draw. With the defaults, a first draw below 0.0005 gives golden; otherwise a new draw
        // below 0.010 gives silver.
        if (player.method_59922().method_43058() < fishing.golden()) {
            give(player, CapItems.GOLDEN_BOTTLE_CAP, true);
        } else if (player.method_59922().method_43058() < fishing.silver()) {
            give(player, CapItems.SILVER_BOTTLE_CAP, false);
        }
    }

    private static void give(class_3222 player, class_1792 item, boolean golden) {
        class_1799 stack = new class_1799(item);
        // When method_7394 returns false, the stack goes to method_7328 instead, so the cap is
        // still handed out.
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
        // The golden flag only picks the cap's name for the "fished_cap" message.
        Messages.send(player, "fished_cap", "cap", Messages.capName(golden));
        player.method_37908().method_8396(null, player.method_24515(), class_3417.field_14709,
                class_3419.field_15248, 0.6F, 1.6F);
    }

    private Sources() {}
}
