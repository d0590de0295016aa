/*
 * Drives the island protection hooks straight through the Fabric and Cobblemon event invokers, and
 * checks both the allow or cancel result and the action-bar line the player got last. Players come
 * from the Host helpers and are placed with tp and inRegion. In these tests region 4 of a fresh
 * island is open and region 0 is locked. Operator rights are granted and then removed inside the
 * test, so the overworld check at the end runs as a plain player.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.miretix.cobblesky.island.IslandGrid;
import org.junit.jupiter.api.Test;

/** Building, catching and fighting on islands: members only, unlocked regions only, operators pass. */
class ProtectionTest {
    /**
     * Fires the before-break event with the player's world, the block state at pos and a null
     * block entity; false means some listener refused the break.
     */
    private static boolean breaks(class_3222 p, class_2338 pos) {
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(p.method_51469(), p, pos, p.method_51469().method_8320(pos), null);
    }

    @Test
    void blocksBreakOnlyForMembersInUnlockedRegions() {
        class_3222 qui = islander("Qui");
        class_3222 rae = islander("Rae");
        class_3222 sam = islander("Sam");
        class_2338 plains = inRegion(qui, 4);
        tp(rae, plains);
        assertFalse(breaks(rae, plains));
        assertEquals("[Rae actionbar] This island is not yours.", last(rae));
        // The same open-region block that Rae was refused is allowed for Qui, its owner.
        assertTrue(breaks(qui, plains));
        assertFalse(net.miretix.cobblesky.island.IslandProtection.canBuild(rae, plains), "what the trample mixin asks");
        // Region 0 of the owner's own plot is still locked, so even the owner is refused, with a
        // different message than a stranger gets.
        assertFalse(breaks(qui, inRegion(qui, 0)));
        assertEquals("[Qui actionbar] This region is still locked.", last(qui));
        // A point 500 blocks east and 100 up from the plot origin is off the plot, so Sam gets the
        // own-island message although Sam has an island.
        assertFalse(breaks(sam, IslandGrid.plotOrigin(slot(qui)[0], slot(qui)[1]).method_10069(500, 100, 0)));
        assertEquals("[Sam actionbar] You can only build on your own island.", last(sam));

        server.action("op Rae");
        assertTrue(breaks(rae, plains));
        // Removes the rights that "op Rae" gave, so the overworld break below passes only because
        // that world has no island rules.
        server.server().method_3760().setOp(rae.method_7334(), 0);
        server.action("Rae tp 0 70 0 minecraft:overworld");
        assertTrue(breaks(rae, new class_2338(0, 69, 0)), "no rules outside the island worlds");
    }

    @Test
    void wildPokemonAndMobsAreForMembersOnly() {
        class_3222 tom = islander("Tom");
        class_3222 una = player("Una");
        class_2338 plains = inRegion(tom, 4);
        tp(una, plains);
        // An unowned Pokémon placed in Tom's open region, so Tom's island decides who may catch or
        // hit it.
        PokemonEntity wild = new PokemonEntity(islands(), new Pokemon(), CobblemonEntities.POKEMON);
        wild.method_5814(plains.method_10263(), plains.method_10264(), plains.method_10260());
        ThrownPokeballHitEvent hit = new ThrownPokeballHitEvent(new EmptyPokeBallEntity(islands(), una), wild);
        CobblemonEvents.THROWN_POKEBALL_HIT.post(hit);
        assertTrue(hit.isCanceled());
        // Una is not on Tom's team, so the attack callback gives the same refusal result the test
        // expects for any non-member.
        assertEquals(class_1269.field_5814, AttackEntityCallback.EVENT.invoker().interact(una, islands(), class_1268.field_5808, wild, null));
        assertFalse(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(wild, new class_1282(una), 1F));

        // Tom's own throw at the same Pokémon is not cancelled, and his damage is allowed, so the
        // refusal above comes from membership alone.
        ThrownPokeballHitEvent own = new ThrownPokeballHitEvent(new EmptyPokeBallEntity(islands(), tom), wild);
        CobblemonEvents.THROWN_POKEBALL_HIT.post(own);
        assertFalse(own.isCanceled());
        assertTrue(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(wild, new class_1282(tom), 1F));
    }
    @Test
    void aBucketIsCheckedWhereItsRayHits() {
        class_3222 vic = islander("Vic");
        // The stone is placed 10 blocks in from the origin of region 4 and 150 blocks up. Vic
        // stands 2.5 blocks east of it and turns to yaw 90, so the bucket's ray meets this stone.
        class_2338 edge = IslandGrid.regionOrigin(slot(vic)[0], slot(vic)[1], 4).method_10069(0, 150, 10);
        islands().method_8652(edge, class_2246.field_10340.method_9564(), 3);
        server.action("Vic tp " + (edge.method_10263() + 2.5) + " " + (edge.method_10264() - 1) + " " + (edge.method_10260() + 0.5) + " minecraft:island");
        vic.method_36456(90F);
        server.action("Vic hold minecraft:water_bucket");
        assertEquals(List.of(), during(vic, () -> server.action("Vic use")), "the stone two blocks west is in the open centre region");
        // Clearing the first stone and placing one a block further west moves the ray's hit point
        // out of the open region, while Vic stays where he is. The refusal that follows shows the
        // check uses the hit block, not the player's own position.
        islands().method_8652(edge, class_2246.field_10124.method_9564(), 3);
        islands().method_8652(edge.method_10069(-1, 0, 0), class_2246.field_10340.method_9564(), 3);
        assertEquals(List.of("[Vic actionbar] This region is still locked."), during(vic, () -> server.action("Vic use")));
    }
}
