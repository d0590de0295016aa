/*
 * Starts raids at each kind of tier through /pokeraid start and inspects the spawned boss entity,
 * its bossbar line, and the raid's anchor and HP pool. It also checks the scaled preview spawned
 * by /pokeraid hatchSize. The combat settings are covered too: how set rounds, how get matches
 * names, how a reload corrects bad values, and how list and stop count raids, eggs and previews.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.nio.file.Files;
import java.util.List;
import net.miretix.pokeraids.raid.Combat;
import net.miretix.pokeraids.raid.Raid;
import net.miretix.pokeraids.raid.RaidManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1, 3 and 11: starting raids, the size preview, and the combat, reload, stop and list commands. */
class RaidsTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void startSpawnsTheBossWithItsTitleHpAndBar() {
        // 1800 seconds is the length a raid gets when none is given.
        assertEquals(List.of("[Steve] Started a ★★★★★ Mewtwo Raid (1800s)."), Host.run("/pokeraid start mewtwo 5"));
        Raid raid = Host.last();
        PokemonEntity boss = (PokemonEntity) Host.entity(raid.bossId());
        assertEquals("★★★★★ Mewtwo Raid", boss.method_5477().getString());
        // A tier 5 boss is level 150.
        assertEquals(150, boss.getPokemon().getLevel());
        // The raid HP pool is the boss's HP stat times 150; a stat of 300 would give 45000.
        assertEquals(boss.getPokemon().getStat(Stats.HP) * 150, raid.hpMax());
        // After 20 ticks one second has passed, so the 1800-second timer shows 29:59.
        assertTrue(Host.during(() -> Host.server.tick(20)).contains("[Steve bossbar] §6Mewtwo §8| §629:59"));
        assertEquals(List.of("[Steve] Unknown species 'missingno'."), Host.run("/pokeraid start missingno 5"));
    }

    @Test
    void tiersNameTheirBosses() {
        // Tier 4 shows three stars, tier 11 a one-star Shadow raid, tier 20 a Mega raid with no
        // stars, and tier 6 an EX raid.
        assertEquals("[Steve] Started a ★★★ Mewtwo Raid (1800s).", Host.run("/pokeraid start mewtwo 4").get(0));
        assertEquals("[Steve] Started a ★ Shadow Mewtwo Raid (1800s).", Host.run("/pokeraid start mewtwo 11").get(0));
        assertEquals("[Steve] Started a Mega Mewtwo Raid (1800s).", Host.run("/pokeraid start mewtwo 20").get(0));
        assertEquals("[Steve] Started a ✦ EX Mewtwo Raid (1800s).", Host.run("/pokeraid start mewtwo 6 10 64 10").get(0));
        // Given block coordinates, the anchor sits at the block's centre, so x 10 becomes 10.5.
        assertEquals(10.5, Host.last().anchorPos().field_1352);
        Host.server.join("Alex");
        Host.server.action("Alex /pokeraid list");
        // Alex, never opped, gets Unknown command, so the /pokeraid commands are not open to him.
        assertTrue(Host.server.player("Alex").received().get(0).startsWith("[Alex] Unknown command"));
        Host.server.action("leave Alex");
    }

    @Test
    void previewShowsTheSizeAndLeavesOnALeftClick() {
        // Size 4 of 5 gives the preview a scale modifier of 1.25.
        assertEquals(List.of("[Steve] Spawned pikachu at size 4/5. Left-click it to remove."), Host.run("/pokeraid hatchSize pikachu 4"));
        // The preview is the first PokemonEntity found in the box from Steve's method_5829.
        PokemonEntity preview = (PokemonEntity) Host.steve.method_51469().method_18467(PokemonEntity.class, Host.steve.method_5829()).get(0);
        assertEquals("pikachu · size 4 · left-click to remove", preview.method_5477().getString());
        assertEquals(1.25F, preview.getPokemon().getScaleModifier());
        assertTrue(preview.method_5655());
        // One attack from Steve removes it, as method_31481 then reports.
        Host.server.action("Steve attack");
        assertTrue(preview.method_31481());
        assertEquals(List.of("[Steve] Unknown species 'missingno'."), Host.run("/pokeraid hatchSize missingno 4"));
    }

    @Test
    void combatKnobsReloadStopAndList() throws Exception {
        // 30.7 is stored as 30, and the old value 90 is echoed.
        assertEquals(List.of("[Steve] prepSeconds: 90 -> 30"), Host.run("/pokeraid combat set prepSeconds 30.7"));
        // Setting names match regardless of case.
        assertEquals(List.of("[Steve] prepSeconds = 30"), Host.run("/pokeraid combat get PREPSECONDS"));
        assertTrue(Host.config("pokeraids.json").contains("\"prepSeconds\": 30"));
        assertEquals(List.of("[Steve] No combat setting called 'nope'. Try /pokeraid combat list."), Host.run("/pokeraid combat get nope"));
        // The full listing prints 36 lines.
        assertEquals(36, Host.run("/pokeraid combat list").size());
        Files.writeString(Host.RUN.resolve("config/pokeraids.json"), "{\"combat\": {\"prepSeconds\": 90, \"reformTicks\": -5}}");
        assertEquals(List.of("[Steve] Reloaded PokeRaids config."), Host.run("/pokeraid reload"));
        // The reload reads prepSeconds back as 90 and raises the negative reformTicks to 1.
        assertEquals(90, Combat.PREP_SECONDS);
        assertEquals(1, Combat.REFORM_TICKS);
        Host.run("/pokeraid combat set reformTicks 300");
        Host.run("/pokeraid start mewtwo 1");
        Host.run("/pokeraid egg create 1 5m ~ ~ ~");
        Host.run("/pokeraid hatchSize pikachu 2");
        // The hatchSize preview is not counted by list, only cleared by stop.
        assertEquals(List.of("[Steve] 1 active raid(s), 1 egg(s)."), Host.run("/pokeraid list"));
        int boss = Host.last().bossId();
        assertEquals(List.of("[Steve] Stopped 1 raid(s), 1 egg(s), and cleared previews."), Host.run("/pokeraid stop"));
        // Stopping despawns the boss, so its id no longer finds an entity.
        assertNull(Host.entity(boss));
        assertEquals(0, RaidManager.get().count() + RaidManager.get().eggCount());
    }
}
