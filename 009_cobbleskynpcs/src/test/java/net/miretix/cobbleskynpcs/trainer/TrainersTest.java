/*
 * Covers the configured trainer ace: the /trainers commands and reload, the upkeep pass that
 * respawns and prunes trainer NPCs, battles started by use, swing or far talk under the once-a-day
 * and busy rules, and the levelled party and loot. ace() ticks 100 so the upkeep pass has spawned
 * the trainer before a test looks it up.
 */
package net.miretix.cobbleskynpcs.trainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2879;
import net.minecraft.class_3222;
import net.miretix.cobbleskynpcs.mixin.ServerSwingMixin;
import net.miretix.cobbleskynpcs.client.TrainerReach;
import net.minecraft.class_310;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import standin.StandInClient;

/** Jobs 1 to 4: the /trainers commands, trainer upkeep, talking to a trainer, levelled parties and rewards. */
class TrainersTest {
    @AfterEach
    void endBattles() {
        // Ending leftover battles as losses and resetting Steve's daily record keep each test's
        // battle checks apart from the others.
        for (class_3222 p : List.of(Host.steve, Host.alex)) if (Host.battle(p) != null) Host.win(Host.battle(p), false);
        Host.run("/trainers resetdaily Steve");
        Host.home(Host.steve);
    }

    /** The trainer spawned by the upkeep pass (every 100 ticks). */
    private static NPCEntity ace() {
        Host.server.tick(100);
        return Host.trainer("ace");
    }

    /** Steve swings his arm, as the game's swing packet handler runs it once ServerSwingMixin is applied. */
    private static void swing() {
        try {
            // An empty subclass lets the test set field_14140 to Steve and call the private
            // handler by reflection with a new class_2879 and CallbackInfo, running the swing path
            // with no packet.
            ServerSwingMixin mixin = new ServerSwingMixin() { };
            mixin.field_14140 = Host.steve;
            Method handler = ServerSwingMixin.class.getDeclaredMethod("cobbleskynpcs$balloonClick", class_2879.class, CallbackInfo.class);
            handler.setAccessible(true);
            handler.invoke(mixin, new class_2879(), new CallbackInfo("method_12052", false));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void commandsListSpawnRemoveAndReload() throws Exception {
        // The listed position 0 64 10 is the configured 0.5 64 10.5 cut to whole blocks, and 3
        // Pokémon counts the party entries.
        assertEquals(List.of("[Steve] §6§lTrainers §7(1)", "[Steve] §eace §7| §bAce Kim §7| minecraft:overworld 0 64 10 §7| 3 Pokémon"),
                Host.run("/trainers list"));
        NPCEntity before = ace();
        assertEquals(List.of("[Steve] Spawned trainer ace."), Host.run("/trainers spawn ace"));
        NPCEntity ace = Host.trainer("ace");
        // Spawning again removes the NPC the upkeep made and puts a new one in its place.
        assertTrue(before.method_31481() && ace != before);
        assertEquals("§bAce Kim", ace.method_5477().getString());
        assertEquals(3, ace.getSkill());
        assertEquals(List.of("[Steve] Removed 1 NPC(s) for ace."), Host.run("/trainers remove ace"));
        assertEquals(List.of("[Steve] Could not spawn nobody: No trainer called nobody"), Host.run("/trainers spawn nobody"));
        assertEquals(List.of("[Steve] No trainer called nobody in a loaded world."), Host.run("/trainers remove nobody"));

        String good = Files.readString(Host.CONFIG.resolve("trainers.json"));
        Files.writeString(Host.CONFIG.resolve("trainers.json"), good.replace("&bAce Kim", "&bAce Lee"));
        // After the reload, the next upkeep pass renames the trainer to Ace Lee.
        assertTrue(Host.run("/trainers reload").get(0).startsWith("[Steve] Reloaded 1 trainers and Team Rocket (1 grunt types, 1 leaders)."));
        assertEquals("§bAce Lee", ace().method_5477().getString());
        // Broken JSON is refused and Ace Lee stays loaded; the good file is then put back.
        Files.writeString(Host.CONFIG.resolve("trainers.json"), "{\"trainers\": [");
        assertEquals(List.of("[Steve] trainers.json could not be read, see the console. The previous settings are still loaded."),
                Host.run("/trainers reload"));
        assertTrue(Host.run("/trainers list").get(1).contains("Ace Lee"));
        Files.writeString(Host.CONFIG.resolve("trainers.json"), good);
        Host.run("/trainers reload");
        // Only Steve is an operator, so /trainers is unknown to Alex.
        assertEquals(List.of("[Alex] Unknown command at position 0: <--[HERE]"), Host.during(() -> Host.server.action("Alex /trainers list")));
    }

    @Test
    void upkeepRespawnsTheMissingAndDropsDuplicatesAndStrangers() {
        NPCEntity ace = ace();
        // Moved off its spot, the same ace entity is put back at z 10.5 on the tick after a
        // reload.
        ace.method_5814(5, 64, 5);
        Host.run("/trainers reload");
        Host.server.tick(1);
        assertEquals(10.5, ace.method_23321());
        // After method_31472, the next upkeep pass yields a different NPC.
        ace.method_31472();
        NPCEntity again = ace();
        assertNotEquals(ace, again);

        List<NPCEntity> extra = new ArrayList<>();
        // A second NPC tagged ace and one tagged ghost, which has no config, are both removed on
        // the next tick, while the configured ace stays.
        for (String id : List.of("ace", "ghost")) {
            NPCEntity npc = Trainers.newNpc(Host.server.server().method_30002(), Trainers.npcClass(Trainers.NPC_CLASS), 2, 64, 2, 0);
            npc.method_5780(Trainers.TAG_PREFIX + id);
            Host.server.server().method_30002().method_8649(npc);
            extra.add(npc);
        }
        Host.server.tick(1);
        assertTrue(extra.get(0).method_31481() && extra.get(1).method_31481());
        assertTrue(!again.method_31481());
    }

    @Test
    void talkingStartsABattleOnceADayAndNotWhileBusy() throws Exception {
        NPCEntity ace = ace();
        Host.home(Host.alex);
        // Alex's use from home starts a battle with ace even while holding deciphered_orders, and
        // daily.json records his UUID at once.
        Host.server.action("Alex hold cobbleskynpcs:deciphered_orders");
        Host.server.action("Alex use");
        assertTrue(ace.getBattleIds().contains(Host.battle(Host.alex).getBattleId()));
        assertTrue(Files.readString(Host.CONFIG.resolve("daily.json")).contains(Host.alex.method_5667().toString()));

        Thread.sleep(800);
        // Ace is busy with Alex, so Steve's swing is refused and starts no battle.
        assertEquals(List.of("[Steve] §r§bAce Kim §cis already in a battle! Try again in a moment."), Host.during(TrainersTest::swing));
        assertNull(Host.battle(Host.steve));
        Host.win(Host.battle(Host.alex), false);
        // Once Alex's battle has ended, a far talk starts Steve's battle with ace.
        TrainerBattles.onFarTalk(Host.steve, ace.method_5628());

        Host.win(Host.battle(Host.steve), false);
        List<String> lines = Host.during(() -> {
            TrainerReach.tryTalk(class_310.method_1551());
            StandInClient.flush();
        });
        // A lost battle still counts for the day, so the talk attempt from the client is refused.
        assertEquals(List.of("[Steve] §cYou've already battled §r§bAce Kim §ctoday! Come back tomorrow."), lines);
        assertNull(Host.battle(Host.steve));
        Host.run("/trainers resetdaily Steve");
        // After the reset, Steve stands 2 blocks from ace, and a plain use starts the battle.
        Host.server.action("Steve tp 0.5 64 8.5");
        Host.server.action("Steve use");
        assertTrue(ace.getBattleIds().contains(Host.battle(Host.steve).getBattleId()));
        Host.face(Host.steve, 0.5, 65, -10);
        // Looking away along -z, a far click finds no trainer.
        assertTrue(!TrainerBattles.onFarClick(Host.steve));
    }

    @Test
    void aLevelledTrainerScalesAndEvolvesItsPartyAndPaysOut() {
        NPCEntity ace = ace();
        List<Pokemon> party = new ArrayList<>();
        Trainers.challengeParty(ace, List.of(Host.steve)).forEach(party::add);
        // With Steve's party at level 20 and levels [1.0, 2.0] configured, the expected levels are
        // 20, 40 and 40, with Bulbasaur and Charmander evolved to match.
        assertEquals(List.of("Ivysaur 20", "Charizard 40", "Slaking 40"), party.stream().map(p -> p.getSpecies().getName() + " " + p.getLevel()).toList());
        assertEquals(List.of("scratch", "yawn"), party.get(2).getMoveSet().getMoves().stream().map(m -> m.getName()).toList());

        TrainerBattles.onFarTalk(Host.steve, ace.method_5628());
        Host.win(Host.battle(Host.steve), true);
        // The win runs ace's reward command, trainers resetdaily {player}, so Steve's daily mark
        // is expected to be cleared again.
        assertTrue(!TrainerBattles.battledToday("ace", Host.steve.method_5667()));
        List<String> lines = Host.during(() -> Host.server.tick(80));
        // One roll of the only band, common, pays the configured amount of 2 Ender Pearls.
        assertEquals(List.of("[Steve] §6Ace's prize", "[Steve] §f§lCOMMON §rx2 Ender Pearl"), lines);
        assertEquals(2, Host.count(Host.steve, "minecraft:ender_pearl"));
    }
}
