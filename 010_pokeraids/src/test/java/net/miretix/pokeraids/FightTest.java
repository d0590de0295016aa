/*
 * Tests a raid fight started with Host.fight: the client's Act, PartySwap and UseHealItem payloads
 * and melee attacks change boss HP, party and items, while over server ticks the boss charges,
 * telegraphs and strikes. states() keeps only the State payloads from those the client received.
 * The last test plays a two-trainer win through its rewards, the catch prompt and the boss coming
 * back as wave 2. Combat settings a test changes are set back inside that test.
 */
package net.miretix.pokeraids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.net.messages.client.storage.pc.OpenPCPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2675;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.miretix.pokeraids.client.RaidCatchPromptScreen;
import net.miretix.pokeraids.net.PokeRaidsNet;
import net.miretix.pokeraids.raid.Raid;
import net.miretix.pokeraids.raid.RaidManager;
import net.miretix.pokeraids.raid.RaidPass;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The fight, driven by the client's payloads and by attacking the boss; the payout of a win. */
class FightTest {
    @BeforeEach
    void clean() { Host.reset(); }

    private static List<PokeRaidsNet.State> states(List<class_8710> payloads) {
        // Order is kept, so index 0 is the first State sent.
        return payloads.stream().filter(p -> p instanceof PokeRaidsNet.State).map(p -> (PokeRaidsNet.State) p).toList();
    }

    @Test
    void hitsCostTheBossHpAndItsAttacksHurtTheLead() {
        Raid raid = Host.fight("mewtwo", 1);
        Pokemon lead = Cobblemon.INSTANCE.getStorage().getParty(Host.steve).get(0);
        // The fast act takes boss HP, and the charged act is then refused at 15 of 50 energy.
        Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.FAST));
        int afterFast = raid.hpRemaining();
        assertTrue(afterFast < raid.hpMax());
        assertEquals(List.of("[Steve actionbar] §7Charge not ready: 15/50"), Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.CHARGED)));
        Host.server.tick(40);
        // After 40 ticks a melee attack by Steve lowers boss HP further.
        Host.server.action("Steve attack");
        assertTrue(raid.hpRemaining() < afterFast);
        Host.run("/pokeraid combat set bossEnergyGain 100");
        Host.run("/pokeraid combat set bossEnergyJitter 0");
        // With gain 100 and no jitter, 150 ticks bring 50 States, one per 3 ticks; the settings go
        // back to 25 and 0.35 before the checks, so a failed check still leaves them restored.
        List<PokeRaidsNet.State> seen = states(Host.payloads(() -> Host.server.tick(150)));
        Host.run("/pokeraid combat set bossEnergyGain 25");
        Host.run("/pokeraid combat set bossEnergyJitter 0.35");
        assertEquals(50, seen.size());
        assertTrue(seen.stream().anyMatch(PokeRaidsNet.State::telegraph));
        assertTrue(lead.getCurrentHealth() < lead.getMaxHealth());
        // Phase 1 is the fight; the lobby's State below has phase 0.
        assertEquals(1, seen.get(0).phase());
    }

    @Test
    void theChargedMoveDrawsItsRingAroundTheBossUntilItLands() {
        Raid raid = Host.fight("mewtwo", 1);
        class_1297 boss = Host.entity(raid.bossId());
        var sent = Host.steve.field_13987.sent();
        Host.run("/pokeraid combat set bossEnergyGain 100");
        List<List<class_2675>> ticks = new ArrayList<>();
        // Ticks one at a time, at most 1000 times, until a field_11221 particle packet has been
        // sent, keeping each tick's particle packets.
        while (ticks.size() < 1000 && ticks.stream().flatMap(List::stream).noneMatch(p -> p.parameters() == class_2398.field_11221)) {
            int before = sent.size();
            Host.server.tick(1);
            ticks.add(sent.subList(before, sent.size()).stream().filter(p -> p instanceof class_2675).map(p -> (class_2675) p).toList());
        }
        Host.run("/pokeraid combat set bossEnergyGain 0");
        List<Integer> drawn = ticks.stream().map(t -> (int) t.stream().filter(p -> p.parameters() == class_2398.field_11240).count()).filter(n -> n > 0).toList();
        // The ring is drawn on 10 ticks of 48 field_11240 particles each, and the last tick holds
        // one field_11221 packet and nothing else.
        assertEquals(List.of(48, 48, 48, 48, 48, 48, 48, 48, 48, 48), drawn);
        assertEquals(List.of(class_2398.field_11221), ticks.get(ticks.size() - 1).stream().map(class_2675::parameters).toList());
        // Every ring particle lies 6.0 blocks from the boss in x and z, to within 1e-9.
        for (class_2675 p : ticks.stream().flatMap(List::stream).filter(p -> p.parameters() == class_2398.field_11240).toList())
            assertEquals(6.0, Math.hypot(p.x() - boss.method_23317(), p.z() - boss.method_23321()), 1e-9);
        int landed = sent.size();
        Host.server.tick(60);
        Host.run("/pokeraid combat set bossEnergyGain 25");
        // With gain 0 set, the 60 ticks after landing send no particle packets at all.
        assertTrue(sent.subList(landed, sent.size()).stream().noneMatch(p -> p instanceof class_2675));
    }

    @Test
    void actsLeaveOpenThePcAndGoBackToTheLobby() {
        Raid raid = Host.fight("mewtwo", 1);
        Pokemon second = Host.give(Host.steve, "pikachu level=20");
        second.setCurrentHealth(1);
        var party = Cobblemon.INSTANCE.getStorage().getParty(Host.steve);
        // PartySwap(0, 1) puts the 1 HP Pikachu first.
        Host.send(new PokeRaidsNet.PartySwap(0, 1));
        assertEquals(second, party.get(0));
        Host.steve.method_31548().method_7394(new class_1799(com.cobblemon.mod.common.CobblemonItems.POTION, 2));
        Host.send(new PokeRaidsNet.UseHealItem("cobblemon:potion", 0));
        // A Potion on slot 0 heals Pikachu from 1 to 21 or its max; the Potion on slot 1 and the
        // stone use nothing, so one Potion stays in inventory slot 0.
        assertEquals(Math.min(21, second.getMaxHealth()), second.getCurrentHealth());
        Host.send(new PokeRaidsNet.UseHealItem("cobblemon:potion", 1));
        Host.send(new PokeRaidsNet.UseHealItem("minecraft:stone", 0));
        assertEquals(1, Host.steve.method_31548().method_5438(0).method_7947());
        // OPEN_PC sends OpenPCPacket as the last packet, and the client shows PCGUI.
        Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.OPEN_PC));
        assertInstanceOf(OpenPCPacket.class, Host.steve.field_13987.sent().get(Host.steve.field_13987.sent().size() - 1));
        assertInstanceOf(PCGUI.class, class_310.method_1551().field_1755);
        // BACK_TO_LOBBY answers with OpenPrep first and a State of phase 0.
        var lobby = Host.payloads(() -> Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.BACK_TO_LOBBY)));
        assertInstanceOf(PokeRaidsNet.OpenPrep.class, lobby.get(0));
        assertEquals(0, states(lobby).get(0).phase());
        // After CLOSE a fast act no longer hits, so the boss keeps full HP.
        Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.CLOSE));
        Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.FAST));
        assertEquals(raid.hpMax(), raid.hpRemaining());
    }

    @Test
    void aWinPaysOutThenPromptsTheCatchAndTheBossReforms() {
        var alex = Host.server.join("Alex");
        Host.empty(alex);
        Host.server.action("Alex tp 0.5 64 0.5");
        Host.give(alex, "mewtwo level=100");
        // A tier 1 common reward of 2 diamonds; Steve's line reads x6 and he ends up holding 6.
        Host.run("/pokeraid reward add 1 common \"minecraft:diamond\" 2");
        Raid raid = Host.fight("mewtwo", 1);
        Host.run("/pokeraid pass give Alex raid");
        Host.server.action("Alex use");
        // Alex and Steve both send an empty Assign, Steve after going back to the lobby, and 101
        // ticks pass before the defeat.
        Host.sendAs(alex, new PokeRaidsNet.Assign(List.of()));
        Host.send(new PokeRaidsNet.Act(PokeRaidsNet.Act.BACK_TO_LOBBY));
        Host.send(new PokeRaidsNet.Assign(List.of()));
        Host.server.tick(101);
        List<String> won = Host.defeat();
        // Alex dealt no damage, so the contributions read 100% and 0%.
        assertEquals(List.of("[Steve] §a§lRAID DEFEATED! §r§7Mewtwo", "[Steve] §6Raid contributions: §r§fSteve §7100%§7, §fAlex §70%"),
                won.subList(0, 2));
        assertEquals(List.of("[Steve] §6§lRAID REWARDS"), Host.during(() -> Host.server.tick(50)));
        List<class_8710> payloads = Host.payloads(() -> assertEquals(List.of("[Steve] §f§lCOMMON §rx6 Diamond"),
                Host.during(() -> Host.server.tick(25)).stream().filter(l -> !l.contains("bossbar")).toList()));
        assertEquals(6, RaidPass.count(Host.steve, net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_2960.method_60655("minecraft", "diamond"))));
        assertTrue(Host.server.player("Alex").received().stream().noneMatch(l -> l.contains("RAID REWARDS")));
        // The last payload is the Mewtwo catch prompt carrying the contributions line, and the
        // client shows RaidCatchPromptScreen.
        assertEquals(new PokeRaidsNet.OpenCatchPrompt("Mewtwo", 0xFFFFD700, false, 12,
                List.of("§6Raid contributions: §r§fSteve §7100%§7, §fAlex §70%")), payloads.get(payloads.size() - 1));
        assertInstanceOf(RaidCatchPromptScreen.class, class_310.method_1551().field_1755);
        int oldBoss = raid.bossId();
        // 300 ticks on, the boss is back as wave 2 with a new entity id, Steve's use is refused as
        // completed, and Alex still has a catch pending.
        Host.server.tick(300);
        assertEquals(2, raid.waveNumber());
        assertNotEquals(oldBoss, raid.bossId());
        assertEquals(List.of("[Steve actionbar] §cYou already completed this raid."), Host.during(() -> Host.server.action("Steve use")));
        assertTrue(RaidManager.get().hasPendingCatch(alex));
        Host.server.action("leave Alex");
    }
}
