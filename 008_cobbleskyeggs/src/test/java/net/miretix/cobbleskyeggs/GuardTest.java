/*
 * Posts Cobblemon's send-out, release and trade pre-events for a freshly given egg and an ordinary
 * Magikarp, checking that only the egg gets them cancelled and what each player sees in the action
 * bar. The battle-team filter is tested by calling the PartyStoreMixin handler reflectively on a
 * team that still contains the egg.
 */
package net.miretix.cobbleskyeggs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentPreEvent;
import com.cobblemon.mod.common.api.events.pokemon.ReleasePokemonEvent;
import com.cobblemon.mod.common.api.events.trade.TradeEvent;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_3222;
import net.miretix.cobbleskyeggs.mixin.PartyStoreMixin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** An egg is not sent out, released, traded or taken into battle. */
class GuardTest {
    private Pokemon egg;
    private Pokemon karp;

    /**
     * After the reset, Steve's party holds a tier 9 egg given by command and a level 5 Magikarp.
     */
    @BeforeEach
    void clean() {
        Host.reset();
        Host.run("/cseggs give Steve 9");
        egg = Host.egg();
        karp = Host.add(Host.steve, "magikarp");
    }

    @Test
    void sendingOutOrReleasingAnEggIsCancelled() {
        // A listener cancels the event and sends Steve one action-bar line, the only line
        // Host.during captures.
        PokemonSentPreEvent sent = new PokemonSentPreEvent(egg);
        assertEquals(List.of("[Steve actionbar] An egg cannot be sent out. Walk it until it hatches."),
                Host.during(() -> CobblemonEvents.POKEMON_SENT_PRE.post(sent)));
        assertTrue(sent.isCanceled());
        ReleasePokemonEvent.Pre released = new ReleasePokemonEvent.Pre(Host.steve, egg);
        assertEquals(List.of("[Steve actionbar] An egg cannot be released."),
                Host.during(() -> CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.post(released)));
        assertTrue(released.isCanceled());
        // Control case: the same event for a normal Pokémon stays uncancelled.
        PokemonSentPreEvent other = new PokemonSentPreEvent(karp);
        CobblemonEvents.POKEMON_SENT_PRE.post(other);
        assertFalse(other.isCanceled());
    }

    @Test
    void aTradeOfferingAnEggIsCancelledAndBothAreTold() {
        class_3222 alex = Host.alex();
        Pokemon offered = Host.add(alex, "eevee");
        // Alex offers an Eevee and Steve offers the egg; the egg is on the second side, yet both
        // players are told.
        TradeEvent.Pre trade = new TradeEvent.Pre(alex::method_5667, offered, Host.steve::method_5667, egg);
        assertEquals(List.of("[Steve actionbar] An egg cannot be traded."), Host.during(() -> CobblemonEvents.TRADE_EVENT_PRE.post(trade)));
        assertTrue(trade.isCanceled());
        // Alex's line is read from his own received list, since Host.during collects only Steve's
        // lines.
        assertEquals("[Alex actionbar] An egg cannot be traded.", alex.received().get(alex.received().size() - 1));
        TradeEvent.Pre fair = new TradeEvent.Pre(alex::method_5667, offered, Host.steve::method_5667, karp);
        CobblemonEvents.TRADE_EVENT_PRE.post(fair);
        assertFalse(fair.isCanceled());
    }

    @Test
    void eggsAreLeftOutOfTheBattleTeam() throws Exception {
        // The team is built with the egg's UUID as the third argument and still holds both
        // Pokémon, which the handler then filters.
        List<BattlePokemon> team = Host.party(Host.steve).toBattleTeam(false, false, egg.getUuid());
        CallbackInfoReturnable<List<BattlePokemon>> cir = new CallbackInfoReturnable<>("toBattleTeam", true, team);
        Method drop = PartyStoreMixin.class.getDeclaredMethod("cobbleskyeggs$dropEggs", boolean.class, boolean.class, UUID.class,
                CallbackInfoReturnable.class);
        drop.setAccessible(true);
        // An empty anonymous subclass provides an instance to call the handler on.
        drop.invoke(new PartyStoreMixin() { }, false, false, egg.getUuid(), cir);
        // Only the Magikarp remains in the returned team.
        assertEquals(List.of(karp.getUuid()), cir.getReturnValue().stream().map(BattlePokemon::getUuid).toList());
        // The original list still has two entries: the handler sets a new list as the return value
        // rather than removing from this one.
        assertEquals(2, team.size());
    }
}
