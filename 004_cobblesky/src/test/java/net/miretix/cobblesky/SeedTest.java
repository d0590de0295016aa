/*
 * Covers biome seeds from both sides: the target payload sent to StandInClient while a seed is
 * held, and the chat and action-bar lines a sneak-use produces. A plant changes the biome of
 * exactly one 16×16 chunk column and uses up one seed. A restoring seed puts the chunk back and is
 * used up too. Each refusal leaves the held stack untouched.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.miretix.cobblesky.biome.SeedTargetPayload;
import org.junit.jupiter.api.Test;
import standin.StandInClient;

/** Biome seeds: the held seed's target, planting and restoring a chunk, and each refusal. */
class SeedTest {
    /** What the client was last told of the held seed's target. */
    private static boolean clientOk() {
        // Takes the newest SeedTargetPayload by keeping the second of each pair in the reduce. It
        // throws if none was ever sent.
        return StandInClient.received().stream().filter(p -> p instanceof SeedTargetPayload).map(p -> ((SeedTargetPayload) p).ok())
                .reduce((a, b) -> b).orElseThrow();
    }

    @Test
    void sneakUsePlantsTheChunkAndTellsTheTeam() {
        class_3222 steve = islander("Steve");
        class_3222 moe = player("Moe");
        run(steve, "/is add Moe");
        run(moe, "/is accept Steve");
        class_2338 spot = inRegion(steve, 4);
        tp(steve, spot);
        server.action("Steve hold cobblesky:sunflower_plains_seed 3");
        // Holding the seed for ten ticks is enough for the server to announce the target chunk's
        // future biome.
        assertEquals(List.of("[Steve actionbar] This chunk will become Sunflower Plains"), during(steve, () -> server.tick(10)));
        assertTrue(clientOk());
        // Using without sneaking only gives the hint and plants nothing.
        assertEquals(List.of("[Steve actionbar] Sneak + Right-Click to plant."), run(steve, "use"));

        server.action("Steve sneak");
        // Clearing the low four bits gives the chunk's first block: for x = 37, 37 & ~15 is 32,
        // and the chunk spans 32 to 47.
        int x0 = spot.method_10263() & ~15, z0 = spot.method_10260() & ~15;
        String where = "(Plains Island, X " + x0 + " to " + (x0 + 15) + ", Z " + z0 + " to " + (z0 + 15) + ")";
        List<String> moeGot = during(moe, () -> assertEquals(List.of("[Steve] The chunk has grown into Sunflower Plains! " + where),
                run(steve, "use")));
        assertEquals(List.of("[Moe] Steve planted a Sunflower Plains Seed on your Plains Island."), moeGot);
        // x0 + 15 is the chunk's last column and has changed. x0 + 16 lies in the next chunk and
        // keeps its plains biome.
        assertEquals("minecraft:sunflower_plains", islands().method_23753(new class_2338(x0 + 15, 90, z0)).method_55840());
        assertEquals("minecraft:plains", islands().method_23753(new class_2338(x0 + 16, 90, z0)).method_55840());
        // Three seeds were held, and one plant leaves 2.
        assertEquals(2, steve.method_6047().method_7947());
        assertEquals(List.of("[Steve actionbar] This chunk is already Sunflower Plains."), run(steve, "use"));

        server.action("Steve hold cobblesky:restoring_seed");
        // The restoring seed works while sneaking too, and names the chunk range without the
        // island part.
        assertEquals(List.of("[Steve] The chunk has returned to its original Plains biome. (X " + x0 + " to " + (x0 + 15) + ", Z " + z0
                + " to " + (z0 + 15) + ")"), run(steve, "use"));
        assertEquals("minecraft:plains", islands().method_23753(spot).method_55840());
        // The single restoring seed was used up.
        assertTrue(steve.method_6047().method_7960());
        // Sneak toggles, so this turns it off for the players used later.
        server.action("Steve sneak");
    }

    @Test
    void refusalsGiveTheirReason() {
        class_3222 ned = islander("Ned");
        server.action("Ned hold cobblesky:beach_seed");
        server.action("Ned sneak");
        tp(ned, inRegion(ned, 4));
        // Planting a Beach seed needs the Desert region unlocked, and that check comes before the
        // locked-region check.
        assertEquals(List.of("[Ned actionbar] Unlock the Desert Island to plant this seed."), run(ned, "use"));
        tp(ned, inRegion(ned, 0));
        assertEquals(List.of("[Ned actionbar] This region is still locked."), run(ned, "use"));
        tp(ned, inRegion(islander("Oda"), 4));
        assertEquals(List.of("[Ned actionbar] You can only plant seeds on your own island."), run(ned, "use"));
        server.action("Ned tp 0 70 0 minecraft:overworld");
        // The overworld is no island at all and gets the same own-island refusal.
        assertEquals(List.of("[Ned actionbar] You can only plant seeds on your own island."), run(ned, "use"));
        // None of the four refusals used the seed.
        assertEquals(1, ned.method_6047().method_7947());

        class_3222 steve = islander("Steve");
        server.action("Steve hold cobblesky:beach_seed");
        tp(steve, inRegion(steve, 4));
        server.tick(10);
        // A refused target is still sent to the client, with ok set to false.
        assertFalse(clientOk(), "the client outlines a refused target in red");
        server.action("Steve hold minecraft:air");
    }
}
