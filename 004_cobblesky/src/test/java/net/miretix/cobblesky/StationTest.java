/*
 * Builds work stations by hand in an open island region and goes through their life cycle. The
 * blocks around a station choose its job, and the job is read from the last StationJobPayload sent
 * to StandInClient. A worker is posted through StationPastures with that payload's link id.
 * Production is driven by setting the job's entry in CobbleSkyConfig.jobsTimeScale to 0.0 and
 * ticking the server. Storage is read by sneak-using the station, and upgrades and breaking change
 * its tier and drops. Each flow closes its menu and toggles sneak back at the end, because sneak
 * state and the payload list outlive a single step.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.client.gui.pasture.PasturePCGUIConfiguration;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2168;
import com.cobblemon.mod.common.block.BerryBlock;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.pasture.ClosePasturePacket;
import com.cobblemon.mod.common.net.messages.client.pasture.PokemonPasturedPacket;
import com.cobblemon.mod.common.net.messages.client.pasture.PokemonUnpasturedPacket;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.miretix.cobblesky.client.StationScreen;
import net.miretix.cobblesky.jobs.Job;
import net.miretix.cobblesky.jobs.PokeJobs;
import net.miretix.cobblesky.jobs.StationPastures;
import net.miretix.cobblesky.net.StationJobPayload;
import org.junit.jupiter.api.Test;
import standin.StandInClient;

/** Work stations: the job from the site, posting workers, production into storage, upgrades and breaking. */
class StationTest {
    /** A work station at pos with the block on the ring around it (one out, at its level). */
    private static void station(class_2338 pos, class_2680 ring) {
        // Fills the eight blocks around pos at the same height with ring, leaving only the centre
        // to the station.
        islands().method_8652(pos, PokeJobs.WORK_STATION.method_9564(), 3);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            if (dx != 0 || dz != 0) islands().method_8652(pos.method_10069(dx, 0, dz), ring, 3);
        }
    }

    /**
     * Builds the Pokémon from a property string and puts it straight into the player's PC, so it
     * can be posted without going through the party.
     */
    private static Pokemon inPC(class_3222 p, String properties) {
        Pokemon pokemon = PokemonProperties.Companion.parse(properties).create();
        Cobblemon.INSTANCE.getStorage().getPC(p).add(pokemon);
        return pokemon;
    }

    /**
     * Formats a position as the space-separated coordinates that the "use" and "break" actions
     * take.
     */
    private static String at(class_2338 pos) { return pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260(); }

    @Test
    void aMiningStationTakesARockWorkerAndFillsItsStorage() {
        class_3222 steve = islander("Steve");
        class_2338 pos = inRegion(steve, 4).method_10069(20, 0, 20);
        tp(steve, pos.method_10069(0, 1, -2));
        station(pos, class_2246.field_10340.method_9564());
        Pokemon geodude = inPC(steve, "geodude level=50");
        Pokemon squirtle = inPC(steve, "squirtle");

        // Opening a station prints nothing. What it sends is the job payload, read next as the
        // last item received.
        assertEquals(List.of(), run(steve, "use " + at(pos)));
        StationJobPayload job = (StationJobPayload) StandInClient.received().get(StandInClient.received().size() - 1);
        assertEquals("MINING", job.job());
        UUID link = job.linkId();
        // In the station's PC view a Squirtle is blocked and a Geodude is not. A view with any
        // other link id blocks nothing.
        assertEquals(List.of(true, false, false), List.of(StationScreen.blocked(new PasturePCGUIConfiguration(link), squirtle),
                StationScreen.blocked(new PasturePCGUIConfiguration(link), geodude), StationScreen.blocked(new PasturePCGUIConfiguration(UUID.randomUUID()), squirtle)),
                "the station's PC view greys out the Pokémon its job refuses");

        // Cobblemon's pasture requests reach the station as the pasture mixins hand them over.
        assertTrue(StationPastures.pasture(steve, squirtle.getUuid(), link));
        // A refused worker still counts as handled (true), so Cobblemon's own pasture does not
        // take over. The reason goes to the action bar.
        assertEquals("[Steve actionbar] Squirtle can't work this Work Station (wrong type, or too big).", last(steve));
        // A player with no station at that link gets false, which leaves the request to Cobblemon.
        assertFalse(StationPastures.pasture(player("Tjark"), geodude.getUuid(), link), "no station link: Cobblemon's own pasture");
        assertTrue(StationPastures.pasture(steve, geodude.getUuid(), UUID.randomUUID()));
        assertTrue(sent(steve, ClosePasturePacket.class), "another pasture than the open one closes it");
        // With the right link, Geodude is tethered and the client is told it was pastured.
        assertTrue(StationPastures.pasture(steve, geodude.getUuid(), link));
        assertNotNull(geodude.getTetheringId());
        assertTrue(sent(steve, PokemonPasturedPacket.class));
        // A second worker is handled but refused, because a station keeps one worker.
        assertTrue(StationPastures.pasture(steve, inPC(steve, "onix").getUuid(), link));
        assertEquals("[Steve actionbar] This Work Station already has a worker!", last(steve));

        // The worker stands on the station, within reach of the ring it works (nothing walks mobs in the stand-in).
        PokemonEntity worker = geodude.getEntity();
        // Places the worker on the centre of the block above the station, which the ring is within
        // reach of.
        worker.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5);
        // Setting this job's time scale to 0.0 and ticking 100 times must give exactly one haul in
        // storage, which the size check below asserts.
        CobbleSkyConfig.jobsTimeScale.put("MINING", 0.0);
        server.tick(100);
        server.action("Steve sneak");
        List<String> storage = run(steve, "use " + at(pos));
        assertEquals("[Steve menu] Mining Work Station", storage.get(0));
        assertEquals(2, storage.size(), "one haul, of the island's mining layer");
        // Strips the "  slot 0: " prefix so the haul can be compared later with the item described
        // when the station is broken.
        String haul = storage.get(1).substring("  slot 0: ".length());
        // 9 station slots plus the player's 36 inventory slots means one storage row.
        assertEquals(9 + 36, steve.field_7512.field_7761.size(), "one row");
        steve.method_7346();
        server.action("Steve sneak");

        server.action("Steve hold cobblesky:gold_storage_upgrade");
        // Upgrades go in order: gold is refused until iron is fitted.
        assertEquals(List.of("[Steve actionbar] This Work Station needs the Iron Storage Upgrade first."), run(steve, "use " + at(pos)));
        server.action("Steve hold cobblesky:iron_storage_upgrade 2");
        assertEquals(List.of("[Steve actionbar] Storage Upgraded!"), run(steve, "use " + at(pos)));
        assertEquals(List.of("[Steve actionbar] This Work Station already has this upgrade!"), run(steve, "use " + at(pos)));
        // Two iron upgrades were held. The repeat attempt was refused, so only one was used up.
        assertEquals(1, steve.method_6047().method_7947());

        // The first unpasture frees the worker and sends the unpastured packet.
        assertTrue(StationPastures.unpasture(steve, geodude.getUuid()));
        assertNull(geodude.getTetheringId());
        assertTrue(sent(steve, PokemonUnpasturedPacket.class));
        // A second unpasture of the same Pokémon is still handled, but only closes the client's
        // pasture view.
        assertTrue(StationPastures.unpasture(steve, geodude.getUuid()));
        assertTrue(sent(steve, ClosePasturePacket.class), "not posted here");
        // Geodude is posted again so that breaking the station has a worker to release.
        StationPastures.pasture(steve, geodude.getUuid(), link);

        server.action("Steve hold minecraft:air");
        server.action("Steve break " + at(pos));
        assertNull(geodude.getTetheringId(), "the worker is released");
        // With the station gone, the player has nothing left to unpasture.
        assertFalse(StationPastures.unpastureAll(steve), "the link went with the station");
        // Collects item entities in the station's block box grown by one in every direction, which
        // covers where its drops land.
        List<class_1799> drops = islands().method_8390(class_1542.class, new class_238(pos).method_1014(1), e -> true).stream()
                .map(class_1542::method_6983).toList();
        // The drops are the stored haul, then the station item, whose description carries the
        // fitted tier and its row count.
        assertEquals(List.of(haul, "cobblesky:work_station x1 \"Work Station\" | Iron Storage Upgrade (2 rows)"),
                drops.stream().map(class_1799::describe).toList());

        // Puts the dropped station in the main hand, so the next use places it against the block
        // east of the old spot.
        steve.method_5673(class_1304.field_6173, drops.get(1));
        run(steve, "use " + at(pos.method_10069(1, 0, 0)));
        server.action("Steve sneak");
        run(steve, "use " + at(pos.method_10069(1, 1, 0)));
        // 18 station slots plus 36 means two rows, so the placed block kept the iron tier from its
        // item.
        assertEquals(18 + 36, steve.field_7512.field_7761.size(), "placed again, the station keeps its tier");
        steve.method_7346();
        server.action("Steve sneak");
    }

    @Test
    void aPowerPlantEarnsCashPaidOutThroughEco() {
        List<String> eco = new ArrayList<>();
        // Registers a throwaway "eco" command that records its arguments, so the payout command
        // can be checked.
        server.server().method_3734().method_9235().register(LiteralArgumentBuilder.<class_2168>literal("eco")
                .then(RequiredArgumentBuilder.<class_2168, String>argument("args", StringArgumentType.greedyString())
                        .executes(c -> eco.add(StringArgumentType.getString(c, "args")) ? 1 : 0)));
        class_3222 steve = islander("Steve");
        class_2338 pos = inRegion(steve, 4).method_10069(40, 0, 20);
        tp(steve, pos.method_10069(0, 1, -3));
        // The inner ring gets the power block. The outer ring of the 5×5, where the larger of |dx|
        // and |dz| is 2, gets the same block one level down and stone at the station's level.
        station(pos, class_2246.field_27119.method_9564());
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            if (Math.max(Math.abs(dx), Math.abs(dz)) < 2) continue;
            islands().method_8652(pos.method_10069(dx, -1, dz), class_2246.field_27119.method_9564(), 3);
            islands().method_8652(pos.method_10069(dx, 0, dz), class_2246.field_10340.method_9564(), 3);
        }
        Pokemon pikachu = inPC(steve, "pikachu");
        run(steve, "use " + at(pos));
        StationJobPayload job = (StationJobPayload) StandInClient.received().get(StandInClient.received().size() - 1);
        assertEquals("POWER_PLANT", job.job());
        StationPastures.pasture(steve, pikachu.getUuid(), job.linkId());
        pikachu.getEntity().method_5814(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5);
        CobbleSkyConfig.jobsTimeScale.put("POWER_PLANT", 0.0);
        server.tick(100);

        server.action("Steve sneak");
        // The pouch in slot 4 shows the stored cash against the storage's cap.
        assertEquals(List.of("[Steve menu] Power Plant Work Station", "  slot 4: cobblemon:relic_coin_pouch x1 \"Stored: \u20bd100/\u20bd2,500\""),
                run(steve, "use " + at(pos)));
        // Clicking the pouch pays out the stored amount through the eco command and resets the
        // display to 0.
        assertEquals(List.of("[Steve] Collected \u20bd100 from the Power Plant.", "[Steve menu] Power Plant Work Station",
                "  slot 4: cobblemon:relic_coin_pouch x1 \"Stored: \u20bd0/\u20bd2,500\""), run(steve, "click 4"));
        assertEquals(List.of("give Steve 100"), eco);
        steve.method_7346();
        server.action("Steve sneak");
        // Fits iron, gold and diamond in turn, reaching the top tier.
        for (String upgrade : List.of("iron", "gold", "diamond")) {
            server.action("Steve hold cobblesky:" + upgrade + "_storage_upgrade");
            run(steve, "use " + at(pos));
        }
        server.action("Steve hold cobblesky:gold_storage_upgrade");
        // At the top tier every upgrade item is refused with the max-upgrade message.
        assertEquals(List.of("[Steve actionbar] This Work Station already has the max upgrade!"), run(steve, "use " + at(pos)));
        // unpastureAll reports true when it freed a worker, in contrast to the false after the
        // earlier break.
        assertTrue(StationPastures.unpastureAll(steve));
        assertNull(pikachu.getTetheringId());
        server.action("Steve hold minecraft:air");
    }

    @Test
    void theSiteAroundDecidesTheJob() {
        class_3222 steve = islander("Steve");
        class_2338 pos = inRegion(steve, 4).method_10069(20, 0, 60);
        tp(steve, pos.method_10069(0, 1, -3));
        steve.method_5660(false);
        islands().method_8652(pos, PokeJobs.WORK_STATION.method_9564(), 3);
        List<String> jobs = new ArrayList<>();
        // Each site fills the whole 5×5 around the station at its own level. The last one is air,
        // which gives no job and an empty job name.
        for (class_2680 site : List.of(class_2246.field_10362.method_9564(), class_2246.field_10504.method_9564(), class_2246.field_10124.method_9564())) {
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                if (dx != 0 || dz != 0) islands().method_8652(pos.method_10069(dx, 0, dz), site, 3);
            }
            run(steve, "use " + at(pos));
            jobs.add(((StationJobPayload) StandInClient.received().get(StandInClient.received().size() - 1)).job());
        }
        assertEquals(List.of("FARMING", "LIBRARY", ""), jobs);
        Pokemon fast = PokemonProperties.Companion.parse("geodude level=80").create();
        fast.setFriendship(255);
        // A level-1-style Geodude takes 60000 ms. A level 80 Geodude at full friendship gets both
        // factors, 1.5 × 2 = 3, so 60000 / 3 = 20000. Farming stays at its 15000 pace regardless.
        assertEquals(List.of(60000L, 20000L, 15000L), List.of(Job.MINING.intervalMs(inPC(steve, "geodude"), 1.0), Job.MINING.intervalMs(fast, 1.0),
                Job.FARMING.intervalMs(fast, 1.0)), "1.5 times as fast at level 75, twice with full friendship; farming always at its pace");
    }

    /** The player's new Pokémon of this species posted at the station and put at (x, y, z), the job run a while; the storage's lines. */
    private static List<String> worked(class_3222 p, class_2338 pos, String species, double x, double y, double z) {
        // Each call adds a new Pokémon to the PC, so workers never clash between stations.
        Pokemon worker = inPC(p, species);
        tp(p, pos.method_10069(0, 1, -3));
        run(p, "use " + at(pos));
        StationJobPayload job = (StationJobPayload) StandInClient.received().get(StandInClient.received().size() - 1);
        // Posting must succeed, since the caller chose a species the site's job accepts.
        assertTrue(StationPastures.pasture(p, worker.getUuid(), job.linkId()));
        worker.getEntity().method_5814(x, y, z);
        CobbleSkyConfig.jobsTimeScale.put(job.job(), 0.0);
        // 200 ticks with a zero time scale, twice the mining case, to give slower yields their
        // chance.
        server.tick(200);
        server.action(p.method_7334().getName() + " sneak");
        List<String> storage = run(p, "use " + at(pos));
        // Closes the storage and toggles sneak back, so the next call starts standing.
        p.method_7346();
        server.action(p.method_7334().getName() + " sneak");
        return storage;
    }

    @Test
    void farmingFishingAndGatheringStationsStoreTheirYield() {
        class_3222 steve = islander("Steve");
        class_2338 farm = inRegion(steve, 4).method_10069(90, 0, 20);
        islands().method_8652(farm, PokeJobs.WORK_STATION.method_9564(), 3);
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            // The farmland goes one level below the station, so the crops stand at the station's
            // height.
            if (dx != 0 || dz != 0) islands().method_8652(farm.method_10069(dx, -1, dz), class_2246.field_10362.method_9564(), 3);
        }
        class_2302 wheat = (class_2302) class_2246.field_10293, carrots = (class_2302) class_2246.field_10609;
        // Wheat at age 7 is placed 2 blocks east, while the carrots 2 blocks west are left at age
        // 6.
        islands().method_8652(farm.method_10069(2, 0, 0), wheat.method_9828(7), 3);
        islands().method_8652(farm.method_10069(-2, 0, 0), carrots.method_9828(6), 3);
        // The worker stands beside the wheat, and the expected storage holds one wheat and no
        // seed.
        assertEquals(List.of("[Steve menu] Farming Work Station", "  slot 0: minecraft:wheat x1 \"Wheat\""),
                worked(steve, farm, "bulbasaur", farm.method_10263() + 2.5, farm.method_10264(), farm.method_10260() + 0.5),
                "the wheat seed dropped is taken for the resowing");
        // The wheat is replanted at age 0, and the carrots below full age are untouched.
        assertEquals(List.of(wheat.method_9828(0), carrots.method_9828(6)),
                List.of(islands().method_8320(farm.method_10069(2, 0, 0)), islands().method_8320(farm.method_10069(-2, 0, 0))));

        // Water three deep all around; only one column is open to the sky.
        class_2338 pond = inRegion(steve, 4).method_10069(90, 0, 90);
        islands().method_8652(pond, PokeJobs.WORK_STATION.method_9564(), 3);
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            if (dx == 0 && dz == 0) continue;
            for (int dy = -2; dy <= 0; dy++) islands().method_8652(pond.method_10069(dx, dy, dz), class_2246.field_10382.method_9564(), 3);
            // A stone lid at height 1 over every water column except (2, 0), the one the worker is
            // set beside.
            if (dx != 2 || dz != 0) islands().method_8652(pond.method_10069(dx, 1, dz), class_2246.field_10340.method_9564(), 3);
        }
        List<String> fished = worked(steve, pond, "squirtle", pond.method_10263() + 2.5, pond.method_10264(), pond.method_10260() + 0.5);
        assertEquals("[Steve menu] Fishing Work Station", fished.get(0));
        assertTrue(fished.size() > 1);
        // Fishing yields are random, so each stored line is only matched against the allowed item
        // names.
        for (String line : fished.subList(1, fished.size()))
            assertTrue(line.matches("  slot \\d: minecraft:(cod|salmon|bowl|stick|string|bone|name_tag|saddle|nautilus_shell) x\\d .*"), line);

        // A ripe berry bush and a ripe apricorn within the worker's reach, four young apricorns across the grove.
        class_2338 grove = inRegion(steve, 4).method_10069(20, 0, 90);
        islands().method_8652(grove, PokeJobs.WORK_STATION.method_9564(), 3);
        class_2248 apricorn = class_7923.field_41175.method_10223(class_2960.method_60655("cobblemon", "red_apricorn"));
        class_2248 berry = class_7923.field_41175.method_10223(class_2960.method_60655("cobblemon", "oran_berry"));
        // The berry bush is set to age 5 and the apricorn above it to age 3, both ripe. The four
        // default-state apricorns are at x − 3, out of the worker's reach.
        islands().method_8652(grove.method_10069(2, 0, 0), berry.method_9564().method_11657(BerryBlock.Companion.getAGE(), 5), 3);
        islands().method_8652(grove.method_10069(2, 1, 0), apricorn.method_9564().method_11657(class_2741.field_12497, 3), 3);
        for (int dy = 0; dy < 4; dy++) islands().method_8652(grove.method_10069(-3, dy, 0), apricorn.method_9564(), 3);
        List<String> gathered = worked(steve, grove, "pidgey", grove.method_10263() + 1.5, grove.method_10264(), grove.method_10260() + 0.5);
        // The order of storage slots is not fixed, so the two items are compared after sorting.
        assertEquals(List.of("cobblemon:oran_berry x1 \"Oran Berry\"", "cobblemon:red_apricorn x1 \"Red Apricorn\""),
                gathered.subList(1, gathered.size()).stream().map(l -> l.substring("  slot 0: ".length())).sorted().toList());
        // Harvesting sets the berry bush back to age 3 and the apricorn to its default, youngest
        // state.
        assertEquals(List.of(berry.method_9564().method_11657(BerryBlock.Companion.getAGE(), 3), apricorn.method_9564()),
                List.of(islands().method_8320(grove.method_10069(2, 0, 0)), islands().method_8320(grove.method_10069(2, 1, 0))));
    }

    private static boolean sent(class_3222 p, Class<?> packet) {
        // Reads the list of packets sent on the player's connection, whose last entry shows the
        // latest pasture response.
        List<?> sent = p.field_13987.sent();
        return packet.isInstance(sent.get(sent.size() - 1));
    }
}
