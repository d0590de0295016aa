/*
 * Builds the seed items from a fixed table, registers them with a creative-tab listing and a
 * client payload, and decides whether a player may plant a held seed. target() is the one check,
 * used by plant() on a sneaking right-click and by tick(). Every ten ticks, tick() shows the
 * result in the action bar and sends the client a yes/no flag when it changes. plant() repaints
 * the chunk's biome through IslandBuilder.paintChunk, uses up one seed unless a player ability
 * flag is set, plays effects and messages the planter and teammates. lastOk is cleared on planting
 * and on disconnect, so the flag gets resent.
 */
package net.miretix.cobblesky.biome;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.Messages;

/** Biome seeds: items that convert the chunk a player stands in on their own island to the seed's biome,
 *  or back to the region's original biome for the restoring seed. */
public final class BiomeSeeds {

    private BiomeSeeds() {}

    /** A biome seed: item id, target biome (null restores), island region that must be unlocked (or null),
     *  name colour and outline colour. */
    private record Def(String id, String biome, String island, int name, int outline) {}

    /**
     * Each row becomes one item, and table order is also registration and creative-tab order; the
     * island names gate planting through IslandBuilder.regionForName and are capitalised in
     * tooltips.
     */
    private static final List<Def> DEFS = List.of(
            new Def("sunflower_plains_seed",  "minecraft:sunflower_plains",  "plains",  0xFFE86E,   0xECBE2C),
            new Def("flower_forest_seed",     "minecraft:flower_forest",     "forest",  0xF896CE,   0xDC58A4),
            new Def("cherry_grove_seed",      "minecraft:cherry_grove",      "forest",  0xFFDEEC,   0xF6B0D2),
            new Def("river_seed",             "minecraft:river",            "savanna", 0xA0DCF4,   0x50A4DA),
            new Def("beach_seed",             "minecraft:beach",             "desert",  0xFCEEBE,   0xE6CC8C),
            new Def("stony_peaks_seed",       "minecraft:stony_peaks",       "hills",   0xD6D6DC,   0xA4A4AC),
            new Def("stony_shore_seed",       "minecraft:stony_shore",       "hills",   0x9CB2C4,   0x647C92),
            new Def("snowy_plains_seed",      "minecraft:snowy_plains",      "tundra",  0xFFFFFF,   0xE2ECF6),
            new Def("ice_spikes_seed",        "minecraft:ice_spikes",        "tundra",  0xF6FEFF,   0xCCECFA),
            new Def("frozen_ocean_seed",      "minecraft:frozen_ocean",      "tundra",  0xB8D8F8,   0x709EE0),
            new Def("mushroom_fields_seed",   "minecraft:mushroom_fields",   "swamp",   0xCEB0C8,   0xA27E9E),
            new Def("dark_forest_seed",       "minecraft:dark_forest",       "swamp",   0x8264AA,   0x563C78),
            new Def("lush_caves_seed",        "minecraft:lush_caves",        "badlands",0xA4D65C,   0x6AA43C),
            new Def("bamboo_jungle_seed",     "minecraft:bamboo_jungle",     "jungle",  0xECE878,   0xC0C038),
            new Def("warm_ocean_seed",        "minecraft:warm_ocean",        "jungle",  0x8CEADE,   0x38C0BE),
            // Restores the region's original biome.
            new Def("restoring_seed",         null,                          null, 0xE8D6B6, 0xBAA07C));
    /**
     * Empty until register runs, then holds the items in table order.
     */
    public static final java.util.List<BiomeSeedItem> SEEDS = new java.util.ArrayList<>();

    // Per-player "held seed has a valid target" flag, so the client flag is only sent on a change.
    private static final java.util.Map<java.util.UUID, Boolean> lastOk = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Each table row becomes a BiomeSeedItem registered as cobblesky plus the row id, and is also
     * kept in SEEDS for the creative tab.
     */
    public static void register() {
        for (Def d : DEFS) {
            BiomeSeedItem item = new BiomeSeedItem(
                    new class_1792.class_1793(), d.biome(), d.island(), d.name(), d.outline());
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(CobbleSky.MODID, d.id()), item);
            SEEDS.add(item);
        }
        // List the seeds in the creative tab.
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
                .modifyEntriesEvent(class_7706.field_41060)
                .register((net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries e) -> {
                    // The seeds go into that tab in SEEDS order.
                    for (BiomeSeedItem seed : SEEDS) e.method_45421(seed);
                });
        // Tells the client whether the held seed has a valid target.
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C()
                .register(SeedTargetPayload.TYPE, SeedTargetPayload.CODEC);
    }

    /** Where (and whether) a seed can be used right now. {@code problem} non-null = blocked, with the
     *  message key + its placeholder {@code args}. */
    private record Target(String problem, Object[] args, int px, int pz, int region, String biome) {
        /**
         * A blocked target carries region -1 and a null biome, so callers read region and biome
         * only when problem is null.
         */
        static Target no(String key, Object... args) { return new Target(key, args, 0, 0, -1, null); }
    }

    /** The target of a seed: the chunk at the player's feet, in an unlocked region of an island plot they are
     *  a member of. A seed with an {@link BiomeSeedItem#island} also needs that island region unlocked. */
    private static Target target(class_3222 player, BiomeSeedItem seed) {
        // The first failing check wins: wrong world, outside any region, not a member, region
        // locked, required island locked, already that biome. The first three share the
        // seed_not_yours key, so the player is not told which one failed.
        class_3218 level = player.method_51469();
        if (!CobbleSky.isIslandWorld(level)) return Target.no("seed_not_yours");
        class_2338 pos = player.method_24515();
        // regionIndex returns a negative value for a position outside every region, which the next
        // line rejects.
        int region = net.miretix.cobblesky.island.IslandGrid.regionIndex(pos.method_10263(), pos.method_10260());
        if (region < 0) return Target.no("seed_not_yours");   // not inside an island region
        int px = net.miretix.cobblesky.island.IslandGrid.plotIndexX(pos.method_10263());
        int pz = net.miretix.cobblesky.island.IslandGrid.plotIndexZ(pos.method_10260());
        net.miretix.cobblesky.island.IslandState state = net.miretix.cobblesky.island.IslandState.get(player.field_13995);
        if (!state.isMember(px, pz, player.method_5667())) return Target.no("seed_not_yours"); // not your plot
        if (!state.isRegionUnlocked(px, pz, region)) return Target.no("seed_region_locked");   // this zone still locked
        if (seed.island != null && !state.isRegionUnlocked(px, pz, net.miretix.cobblesky.island.IslandBuilder.regionForName(seed.island)))
            return Target.no("seed_requires", "island", net.miretix.cobblesky.island.RegionColours.coloured(seed.island));
        // A restoring seed targets the region's original biome.
        String biome = seed.biome != null ? seed.biome : net.miretix.cobblesky.island.IslandBuilder.REGION_BIOME[region];
        // The current biome is sampled at one position built from the chunk position and the
        // player's y, so that single sample stands for the whole chunk.
        net.minecraft.class_1923 chunk = new net.minecraft.class_1923(pos);
        net.minecraft.class_6880<net.minecraft.class_1959> current = level.method_23753(
                new net.minecraft.class_2338(chunk.method_33940(), pos.method_10264(), chunk.method_33942()));
        // A match blocks planting: a normal seed reports the coloured biome name, and the
        // restoring seed reports that the region is already original.
        if (current.method_40226(class_2960.method_60654(biome)))
            return seed.biome != null ? Target.no("seed_already", "biome", biomeName(biome, seed.nameColour))
                    : Target.no("seed_already_original");
        // Plot and region indices are returned, so plant can name the island and find teammates
        // without recomputing them.
        return new Target(null, new Object[0], px, pz, region, biome);
    }

    /** Server: plant {@code stack}'s biome into the player's chunk, if the target is valid; returns whether
     *  it applied. */
    static boolean plant(class_3222 player, class_1799 stack, BiomeSeedItem seed) {
        // The target is checked again at use time, so a result shown on an earlier tick cannot let
        // a blocked plant through.
        if (!CobbleSky.isEnabled()) return false;
        Target t = target(player, seed);
        if (t.problem() != null) {
            Messages.actionBar(player, t.problem(), t.args());
            return false;
        }
        class_3218 level = player.method_51469();
        // The biome id is looked up in the level's biome registry; an unknown id logs an error and
        // returns false before the chunk or the stack is touched.
        net.minecraft.class_6880<net.minecraft.class_1959> biome = level.method_30349()
                .method_30530(class_7924.field_41236)
                .method_40264(net.minecraft.class_5321.method_29179(class_7924.field_41236,
                        class_2960.method_60654(t.biome())))
                .orElse(null);
        if (biome == null) {
            CobbleSky.LOGGER.error("[CobbleSky] seed biome {} is not registered", t.biome());
            return false;
        }
        net.minecraft.class_1923 chunk = player.method_31476();
        net.minecraft.class_2818 changed = net.miretix.cobblesky.island.IslandBuilder.paintChunk(level, chunk, biome);
        level.method_14178().field_17254.method_49421(java.util.List.of(changed));
        if (!player.method_31549().field_7477) stack.method_7934(1);

        // The messages treat x0 and z0 as the low corner of a 16-block chunk and report x0 to
        // x0+15, so an x0 of 48 reads 48 to 63; the particles are centred at +8.
        int x0 = chunk.method_8326(), z0 = chunk.method_8328();
        level.method_14199(class_2398.field_11211,
                x0 + 8, player.method_23318() + 0.5, z0 + 8, 60, 4.5, 0.6, 4.5, 0.0);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_33433,
                class_3419.field_15248, 1.0f, 0.8f);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_26980,
                class_3419.field_15248, 0.8f, 1.2f);

        // The region index from target picks the island name shown in the messages.
        String island = net.miretix.cobblesky.island.RegionColours.coloured(
                net.miretix.cobblesky.island.IslandBuilder.REGION_ISLAND[t.region()]);
        // Placeholders alternate key and value; concat appends further pairs without changing this
        // array.
        Object[] where = {"island", island, "x0", x0, "x1", x0 + 15, "z0", z0, "z1", z0 + 15};
        // A restoring seed tells only the planter; teammates are told only when a normal seed is
        // planted.
        if (seed.biome == null) {
            Messages.send(player, "seed_restored", where);
        } else {
            String name = biomeName(seed.biome, seed.nameColour);
            Messages.send(player, "seed_planted",
                    concat(where, "biome", name));
            // Tell the other online team members.
            net.miretix.cobblesky.island.IslandState state = net.miretix.cobblesky.island.IslandState.get(player.field_13995);
            // The planter is skipped, and so is any member whose lookup in the player list returns
            // null.
            for (java.util.UUID id : state.teamAt(t.px(), t.pz())) {
                if (id.equals(player.method_5667())) continue;
                net.minecraft.class_3222 mate = player.field_13995.method_3760().method_14602(id);
                if (mate != null) {
                    Messages.send(mate, "seed_planted_team", concat(where,
                            "player", player.method_7334().getName(), "seed", name + " Seed"));
                }
            }
        }
        CobbleSky.LOGGER.info("[CobbleSky] {} planted {} at chunk {},{} (plot {},{} region {})",
                player.method_7334().getName(), t.biome(), chunk.field_9181, chunk.field_9180,
                t.px(), t.pz(), t.region());
        // Dropping the cached flag makes the next tick treat its result as a change and send it,
        // since the chunk now holds the seed's biome.
        lastOk.remove(player.method_5667()); // resend the client flag on the next tick
        return true;
    }

    /** Every ten ticks: show in the action bar whether the held biome seed has a valid target, and send the
     *  client the flag when it changes. */
    public static void tick(net.minecraft.server.MinecraftServer server) {
        // Runs only on ticks divisible by ten, e.g. tick 120 runs and ticks 121 to 129 return.
        if (server.method_3780() % 10 != 0) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            BiomeSeedItem seed = held(player);
            java.util.UUID id = player.method_5667();
            // Clearing the flag when no seed is held means picking one up again always sends a
            // fresh flag.
            if (seed == null) { lastOk.remove(id); continue; }
            Target t = target(player, seed);
            boolean ok = t.problem() == null;
            String key;
            Object[] args;
            if (ok) {
                key = seed.biome == null ? "seed_target_restore" : "seed_target";
                args = seed.biome == null
                        ? new Object[] {"island", net.miretix.cobblesky.island.RegionColours.coloured(
                                net.miretix.cobblesky.island.IslandBuilder.REGION_ISLAND[t.region()])}
                        : new Object[] {"biome", biomeName(seed.biome, seed.nameColour)};
            } else {
                key = t.problem();
                args = t.args();
            }
            // The action bar is refreshed on every run, even when nothing changed; only the
            // network flag is deduplicated.
            Messages.actionBar(player, key, args);
            // put returns the previous flag; null on the first run, or a different value, goes on
            // to a send.
            Boolean was = lastOk.put(id, ok);
            if (was != null && was == ok) continue;            // no change: don't resend
            // Skip clients that can't receive the flag.
            if (!ServerPlayNetworking.canSend(player, SeedTargetPayload.TYPE))
                continue;
            ServerPlayNetworking.send(player, new SeedTargetPayload(ok));
        }
    }

    /** Drop a disconnecting player's cached seed state. */
    public static void forget(class_3222 player) {
        lastOk.remove(player.method_5667());
    }

    /** The biome-seed item the player holds (main hand first), or null. */
    private static BiomeSeedItem held(class_3222 player) {
        // The main hand is checked first, so if both hands hold seeds the main-hand seed is used.
        if (player.method_6047().method_7909() instanceof BiomeSeedItem s) return s;
        if (player.method_6079().method_7909() instanceof BiomeSeedItem s) return s;
        return null;
    }

    /** Readable, coloured biome name, e.g. "&#RRGGBBStony Peaks" for "minecraft:stony_peaks", in the seed's
     *  name colour. */
    static String biomeName(String biome, int colour) {
        // Drops the namespace, splits on underscores and capitalises each word, and prefixes the
        // colour as six upper-case hex digits, so minecraft:warm_ocean with 0x8CEADE gives
        // "&#8CEADEWarm Ocean".
        String path = biome.substring(biome.indexOf(':') + 1);
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("_")) {
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1).toLowerCase(java.util.Locale.ROOT));
        }
        return "&#" + String.format("%06X", colour) + sb;
    }

    /**
     * Returns a new array of a followed by b; neither input is changed.
     */
    private static Object[] concat(Object[] a, Object... b) {
        Object[] out = new Object[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
