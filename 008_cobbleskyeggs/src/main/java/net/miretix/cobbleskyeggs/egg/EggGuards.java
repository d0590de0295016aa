/*
 * Subscribes to Cobblemon's pre-events for sending out, releasing and trading a Pokemon, and
 * cancels any of them that involves an egg, telling the owner why. register() must run at startup
 * before these checks take effect.
 */
package net.miretix.cobbleskyeggs.egg;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.miretix.cobbleskyeggs.CobbleSkyEggs;

/**
 * Stops an egg being sent out, released or traded.
 */
public final class EggGuards {

    private EggGuards() {
    }

    public static void register() {
        CobblemonEvents.POKEMON_SENT_PRE.subscribe(event -> {
            if (!Egg.is(event.getPokemon())) return;
            event.cancel();
            tell(event.getPokemon(), "An egg cannot be sent out. Walk it until it hatches.");
        });

        CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.subscribe(event -> {
            if (!Egg.is(event.getPokemon())) return;
            event.cancel();
            tell(event.getPlayer(), "An egg cannot be released.");
        });

        CobblemonEvents.TRADE_EVENT_PRE.subscribe(event -> {
            // A trade is blocked when either side offers an egg. Both owners are told, so the
            // player offering an ordinary Pokemon also learns why the trade stopped.
            if (!Egg.is(event.getTradeParticipant1Pokemon()) && !Egg.is(event.getTradeParticipant2Pokemon())) {
                return;
            }
            event.cancel();
            tell(event.getTradeParticipant1Pokemon(), "An egg cannot be traded.");
            tell(event.getTradeParticipant2Pokemon(), "An egg cannot be traded.");
        });

        CobbleSkyEggs.LOGGER.info("[CobbleSkyEggs] egg guards registered");
    }

    private static void tell(Pokemon pokemon, String message) {
        // A null Pokemon is ignored here, and a null owner is passed on and ignored by the player
        // overload.
        if (pokemon != null) tell(pokemon.getOwnerPlayer(), message);
    }

    private static void tell(class_3222 player, String message) {
        if (player == null) return;
        player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1061), true);
    }
}
