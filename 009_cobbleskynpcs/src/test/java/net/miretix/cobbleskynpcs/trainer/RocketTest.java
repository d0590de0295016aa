/*
 * Exercises Team Rocket balloons: the /trainers balloon commands, a due grunt that spawns and
 * follows its owner, a rider that pays out and leaves when any player beats it, and the Rocket
 * items that summon, refuse and refund balloons. Host.balloon and Host.rider find the NPCs, and
 * each test starts with no battle, both players home and no balloons.
 */
package net.miretix.cobbleskynpcs.trainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.npc.NPCEntity;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.recipe.v1.ingredient.CustomIngredientSerializer;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 5, 6 and 8: Team Rocket's balloons, challenging and beating their riders, and the Rocket items. */
class RocketTest {
    @BeforeEach
    void clear() {
        // Any battle still open is ended as a loss, so the next test can start its own.
        for (class_3222 p : List.of(Host.steve, Host.alex)) {
            if (Host.battle(p) != null) Host.win(Host.battle(p), false);
            Host.home(p);
        }
        Host.run("/trainers balloon clear");
    }

    /**
     * Distance on x and z only, since balloons float far above the player.
     */
    private static double horizontal(NPCEntity balloon, class_3222 p) {
        return Math.hypot(balloon.method_23317() - p.method_23317(), balloon.method_23321() - p.method_23321());
    }

    @Test
    void balloonCommandsSpawnListTimeAndRemove() {
        assertTrue(Host.run("/trainers balloon Steve grunt grass").get(0).startsWith("[Steve] Spawned a Rocket balloon (grass grunt) for Steve at "));
        NPCEntity balloon = Host.balloon(Host.steve), rider = Host.rider(balloon);
        double above = balloon.method_23318() - Host.steve.method_23318();
        // The balloon is expected 45 to 55 blocks above Steve and 5 to 19 blocks away across the
        // ground.
        assertTrue(above >= 45 && above <= 55 && horizontal(balloon, Host.steve) >= 5 && horizontal(balloon, Host.steve) <= 19);
        assertEquals("§cGrunt", rider.method_5477().getString());
        List<String> party = new ArrayList<>();
        // Each of the grass grunt's two slots gives one Pokémon, Bulbasaur and then Ivysaur.
        rider.getParty().forEach(p -> party.add(p.getSpecies().getName() + " " + p.getLevel()));
        assertEquals(List.of("Bulbasaur 10", "Ivysaur 15"), party);
        // A second balloon for the same owner is refused.
        assertEquals(List.of("[Steve] Steve already has a balloon. Use /trainers balloon remove first."), Host.run("/trainers balloon Steve"));
        List<String> list = Host.run("/trainers balloon list");
        assertEquals("[Steve] §6§lBalloons §7(1 loaded)", list.get(0));
        assertTrue(list.get(1).startsWith("[Steve] §esteve §7| grunt:grass §7| minecraft:overworld "));
        // The pattern accepts 3.00 to 5.99 Minecraft days.
        assertTrue(Host.run("/trainers balloon timer Steve").get(0).matches("\\[Steve] Steve's next grunt is in [345]\\.\\d\\d Minecraft days \\(\\d+ min\\)\\."));
        assertEquals(List.of("[Steve] Could not spawn a Rocket balloon: rocket.json has no grunt called fire"), Host.run("/trainers balloon Alex grunt fire"));
        // Two NPCs are removed: the balloon and its rider.
        assertEquals(List.of("[Steve] Removed 2 NPC(s) for steve's balloons."), Host.run("/trainers balloon remove steve"));
        assertTrue(balloon.method_31481() && rider.method_31481());
    }

    @Test
    void aDueGruntComesInDaytimeAndItsBalloonFollowsItsOwner() {
        // Once made due, the grunt spawns within 20 ticks, and the clock is then set days ahead
        // again.
        assertEquals(List.of("[Steve] Steve's next grunt is due now (it still waits for them to be on their island in daytime)."),
                Host.run("/trainers balloon timer Steve now"));
        assertEquals(List.of("[Steve] §cA Team Rocket Grunt balloon has appeared in the sky!"), Host.during(() -> Host.server.tick(20)));
        NPCEntity balloon = Host.balloon(Host.steve);
        assertNotNull(balloon);
        assertTrue(Host.run("/trainers balloon timer Steve").get(0).contains(" Minecraft days "));

        // Steve moves 80 blocks along x; 40 ticks later the balloon must be more than 10 blocks
        // closer, with the rider within half a block of it on x.
        Host.server.action("Steve tp 80.5 64 0.5");
        double before = horizontal(balloon, Host.steve);
        Host.server.tick(40);
        assertTrue(horizontal(balloon, Host.steve) < before - 10);
        assertEquals(balloon.method_23317(), Host.rider(balloon).method_23317(), 0.5);
    }

    @Test
    void anyoneBeatingARiderIsPaidAndTheBalloonLeaves() {
        Host.run("/trainers balloon Steve leader vesper");
        NPCEntity balloon = Host.balloon(Host.steve), rider = Host.rider(balloon);
        // Alex looks at a point 5 blocks above Steve's balloon, and his click starts a battle with
        // the rider.
        Host.face(Host.alex, balloon.method_23317(), balloon.method_23318() + 5, balloon.method_23321());
        BalloonClicks.onClick(Host.alex);
        assertTrue(rider.getBattleIds().contains(Host.battle(Host.alex).getBattleId()));
        Host.win(Host.battle(Host.alex), true);
        // The win tags the rider defeated; within 80 ticks Alex gets Vesper's Insignia even though
        // her rewards list is empty and her loot rolls 0, and both NPCs are removed.
        assertTrue(rider.method_5752().contains(Rocket.DEFEATED_TAG));
        assertEquals(List.of("[Alex] §c§lROCKET REWARDS", "[Alex] §b§lLEADER §rx1 Vesper's Insignia"), Host.during(() -> Host.server.tick(80)));
        assertEquals(1, Host.count(Host.alex, "cobbleskynpcs:leader_insignia"));
        assertTrue(balloon.method_31481() && rider.method_31481());
    }

    @Test
    void rocketItemsSummonRefuseAndRefund() {
        Host.face(Host.steve, 0.5, 65, -10);
        Host.server.action("Steve hold cobbleskynpcs:rocket_orders 2");
        // Using Rocket Orders summons Vesper, the only leader configured.
        assertEquals(List.of("[Steve] §cA Team Rocket Leader balloon has appeared in the sky!"), Host.during(() -> Host.server.action("Steve use")));
        NPCEntity balloon = Host.balloon(Host.steve);
        assertEquals("cobblesky_rocket:leader:vesper", Host.rider(balloon).method_5752().stream().filter(t -> t.startsWith("cobblesky_rocket:")).findFirst().orElseThrow());
        // A second use while the balloon is up is refused and spends nothing, so one of the two
        // orders is left.
        assertEquals(List.of("[Steve] §cA Team Rocket Leader balloon is already in the sky!"), Host.during(() -> Host.server.action("Steve use")));
        assertEquals(1, Host.count(Host.steve, "cobbleskynpcs:rocket_orders"));
        // Dismissing the balloon refunds the spent order, bringing the count back to 2.
        Host.run("/trainers balloon dismiss " + balloon.method_5667());
        assertTrue(balloon.method_31481());
        assertEquals(2, Host.count(Host.steve, "cobbleskynpcs:rocket_orders"));

        // At y 290 the Boss Summons is refused; back at y 64 it brings Giovanni and is used up.
        Host.server.action("Steve tp 0.5 290 0.5");
        Host.server.action("Steve hold cobbleskynpcs:boss_summons");
        assertEquals(List.of("[Steve] §cYou are not able to battle Team Rocket in this location."), Host.during(() -> Host.server.action("Steve use")));
        Host.server.action("Steve tp 0.5 64 0.5");
        Host.server.action("Steve use");
        assertEquals("§cGiovanni", Host.rider(Host.balloon(Host.steve)).method_5477().getString());
        assertEquals(0, Host.count(Host.steve, "cobbleskynpcs:boss_summons"));

        class_1799 insignia = RocketItems.insignia("vesper", "Vesper");
        assertEquals("Vesper's Insignia", insignia.method_7964().getString());
        assertEquals(new class_9280(1), insignia.method_57824(class_9334.field_49637));
        var serializer = CustomIngredientSerializer.REGISTERED.get(class_2960.method_60655("cobbleskynpcs", "insignia"));
        // InsigniaIngredient matches by leader id, so Vesper's insignia passes for vesper but not
        // for rook; the serializer registered as cobbleskynpcs:insignia is the same one.
        assertTrue(new InsigniaIngredient("vesper").test(insignia) && !new InsigniaIngredient("rook").test(insignia));
        assertEquals(InsigniaIngredient.SERIALIZER, serializer);
        // The team_rocket entry's stacks are expected in this order and include Rook's and Talon's
        // insignias, although Host's rocket.json names only vesper.
        List<String> tab = class_7923.field_44687.method_10223(class_2960.method_60655("cobbleskynpcs", "team_rocket")).stacks()
                .stream().map(s -> s.method_7964().getString()).toList();
        assertEquals(List.of("Deciphered Orders", "Rocket Orders", "Vesper's Insignia", "Rook's Insignia", "Talon's Insignia", "Boss Summons"), tab);
    }
}
