/*
 * Runs the balloon and catch flow with CobbleSky and PokeRaids present. Island ownership decides
 * when the grunt clock starts, where a balloon may spawn and who may battle its rider. A won catch
 * opens the prompt on Steve's client, or goes to RaidManager for Alex, who plays without the
 * client mod.
 */
package net.miretix.cobbleskynpcs.trainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.npc.NPCEntity;
import java.util.List;
import net.minecraft.class_310;
import net.miretix.cobbleskynpcs.client.ShadowCatchPromptScreen;
import net.miretix.pokeraids.raid.RaidManager;
import org.junit.jupiter.api.Test;

/** Jobs 6, 7 and 10 with CobbleSky and PokeRaids loaded beside the mod (its own Surefire run). */
class BesideTest {
    @Test
    void cobbleSkyIslandsDecideTheGruntClockAndWhoMayFaceTheCrew() {
        // Before Steve has an island his clock is unscheduled; creating an island and ticking
        // starts it.
        Host.server.tick(20);
        assertEquals(List.of("[Steve] Steve's next grunt is not scheduled yet (it starts once they have an island)."),
                Host.run("/trainers balloon timer Steve"));
        Host.run("/is create");
        Host.server.tick(20);
        assertTrue(Host.run("/trainers balloon timer Steve").get(0).contains(" Minecraft days "));
        // Once made due, the grunt still waits: at the overworld spawn nothing appears, but on the
        // island dimension the balloon spawns.
        Host.run("/trainers balloon timer Steve now");
        Host.server.action("Steve tp 0.5 64 0.5 minecraft:overworld");
        Host.server.tick(20);
        assertNull(Host.balloon(Host.steve));
        Host.server.action("Steve tp 192.5 101 189.5 minecraft:island");
        assertEquals(List.of("[Steve] §cA Team Rocket Grunt balloon has appeared in the sky!"), Host.during(() -> Host.server.tick(20)));

        NPCEntity balloon = Host.balloon(Host.steve), rider = Host.rider(balloon);
        Host.server.action("Alex tp 192.5 101 189.5 minecraft:island");
        Host.face(Host.alex, balloon.method_23317(), balloon.method_23318() + 5, balloon.method_23321());
        // Alex is not yet a member, so he is refused on the actionbar and no battle starts; after
        // joining the island he may face the rider.
        assertEquals(List.of("[Alex actionbar] §cOnly this Island's owner and members can battle Team Rocket here!"),
                Host.during(() -> BalloonClicks.onClick(Host.alex)));
        assertNull(Host.battle(Host.alex));
        Host.run("/is add Alex");
        Host.server.action("Alex /is accept Steve");
        assertTrue(BalloonClicks.mayFace(Host.alex, rider));

        Host.face(Host.steve, balloon.method_23317(), balloon.method_23318() + 5, balloon.method_23321());
        BalloonClicks.onClick(Host.steve);
        Host.win(Host.battle(Host.steve), true);
        // 120 ticks after Steve's win, the catch prompt is open on his client.
        Host.server.tick(120);
        assertInstanceOf(ShadowCatchPromptScreen.class, class_310.method_1551().field_1755);
    }

    @Test
    void withoutTheClientModTheCatchGoesToPokeRaids() {
        // Alex has no client mod, so the same 120-tick wait leaves a pending catch in RaidManager
        // instead.
        Host.run("/trainers simwin leader Alex");
        Host.server.tick(120);
        assertTrue(RaidManager.get().hasPendingCatch(Host.alex));
    }
}
