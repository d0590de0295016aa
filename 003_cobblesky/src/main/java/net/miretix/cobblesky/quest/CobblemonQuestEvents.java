/*
 * Attaches handlers to Cobblemon gameplay events once register runs, and reduces each event to
 * plain values before calling the matching QuestBridgeHooks method: a player UUID plus lower-cased
 * species, type, apricorn or berry names and counts. The private helpers turn Pokemon, trade
 * participants and berry identifiers into those values. They map absent data to a null UUID or an
 * empty string instead of throwing.
 */
package net.miretix.cobblesky.quest;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.trade.TradeParticipant;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.miretix.cobblesky.CobbleSky;

/**
 * Subscribes to Cobblemon's events and forwards quest-relevant gameplay to
 * {@link QuestBridgeHooks}.
 */
public final class CobblemonQuestEvents {

    private CobblemonQuestEvents() {
    }

    public static void register() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(e -> {
            final class_3222 player = e.getPlayer();
            final Pokemon pokemon = e.getPokemon();
            // Both values must be present, because primaryType and secondaryType below dereference
            // the Pokemon without a null check.
            if (player == null || pokemon == null) return;
            QuestBridgeHooks.fireCapture(player.method_5667(), speciesOf(pokemon),
                    primaryType(pokemon), secondaryType(pokemon),
                    pokemon.getShiny(), pokemon.getLevel());
        });

        CobblemonEvents.EVOLUTION_COMPLETE.subscribe(e -> {
            final Pokemon pokemon = e.getPokemon();
            // No guard here; a Pokemon without an online owner reaches the hook with a null UUID
            // and its species.
            QuestBridgeHooks.fireEvolve(ownerOf(pokemon), speciesOf(pokemon));
        });

        CobblemonEvents.LEVEL_UP_EVENT.subscribe(e -> {
            final Pokemon pokemon = e.getPokemon();
            QuestBridgeHooks.fireLevelUp(ownerOf(pokemon), speciesOf(pokemon),
                    e.getOldLevel(), e.getNewLevel());
        });

        CobblemonEvents.APRICORN_HARVESTED.subscribe(e -> {
            final class_3222 player = e.getPlayer();
            if (player == null) return;
            // The apricorn enum constant's name is lower-cased with the root locale, so the result
            // does not depend on the server's language settings.
            QuestBridgeHooks.fireApricorn(player.method_5667(),
                    e.getApricorn().name().toLowerCase(Locale.ROOT));
        });

        CobblemonEvents.HATCH_EGG_POST.subscribe(e -> {
            final Pokemon pokemon = e.getPokemon();
            QuestBridgeHooks.fireHatch(ownerOf(pokemon), speciesOf(pokemon));
        });

        CobblemonEvents.POKEMON_RELEASED_EVENT_POST.subscribe(e -> {
            final class_3222 player = e.getPlayer();
            if (player == null) return;
            QuestBridgeHooks.fireRelease(player.method_5667(), speciesOf(e.getPokemon()));
        });

        CobblemonEvents.FOSSIL_REVIVED.subscribe(e -> {
            final class_3222 player = e.getPlayer();
            final Pokemon poke = e.getPokemon();
            // Only the player is checked; a missing Pokemon still fires, with an empty species
            // from speciesOf.
            if (player == null) return;
            QuestBridgeHooks.fireFossil(player.method_5667(), speciesOf(poke));
        });

        CobblemonEvents.BERRY_HARVEST.subscribe(e -> {
            final class_3222 player = e.getPlayer();
            if (player == null) return;
            // The identifier's path part has its berry suffix stripped, and the number of dropped
            // stacks is passed as the harvested amount.
            QuestBridgeHooks.fireBerry(player.method_5667(),
                    berryName(e.getBerry().getIdentifier().method_12832()), e.getDrops().size());
        });

        CobblemonEvents.TRADE_EVENT_POST.subscribe(e -> {
            final String firstSpecies = speciesOf(e.getTradeParticipant1Pokemon());
            final String secondSpecies = speciesOf(e.getTradeParticipant2Pokemon());
            final UUID first = participantId(e.getTradeParticipant1());
            final UUID second = participantId(e.getTradeParticipant2());
            // One trade fires twice, so each participant is credited with its own side's species
            // first and the other side's second; an absent participant arrives as a null UUID.
            QuestBridgeHooks.fireTrade(first, firstSpecies, secondSpecies);
            QuestBridgeHooks.fireTrade(second, secondSpecies, firstSpecies);
        });

        CobblemonEvents.BATTLE_VICTORY.subscribe(e -> {
            // A victory that ended in a wild capture is not reported as a battle win.
            if (e.getWasWildCapture()) return;
            // a player among the losers marks a PvP win; anything else counts as wild
            final boolean vsPlayer = e.getLosers().stream()
                    .anyMatch(loser -> loser instanceof PlayerBattleActor);
            final boolean wild = !vsPlayer;
            // Only player actors among the winners are credited, and every one of them gets the
            // same wild and vsPlayer flags.
            for (BattleActor actor : e.getWinners()) {
                if (actor instanceof PlayerBattleActor winner) {
                    QuestBridgeHooks.fireBattleVictory(winner.getUuid(), wild, vsPlayer);
                }
            }
        });

        // A fished Pokemon spawned; the bobber's owner is the angler.
        CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.subscribe(e -> {
            final PokeRodFishingBobberEntity bobber = e.getBobber();
            if (bobber == null) return;
            final class_1297 owner = bobber.method_24921();
            // Bobbers owned by a non-player entity or by nobody are ignored; the spawn bucket is
            // passed on unchanged.
            if (!(owner instanceof class_3222 angler)) return;
            final String bucket = e.getSpawnAction().getBucket();
            QuestBridgeHooks.fireFish(angler.method_5667(),
                    speciesOf(e.getPokemon().getPokemon()), bucket);
        });

        CobbleSky.LOGGER.info("[CobbleSky] quest bridge events subscribed");
    }

    private static UUID ownerOf(final Pokemon pokemon) {
        // Returns null for a missing Pokemon or for one whose owner player is not available.
        if (pokemon == null) return null;
        final class_3222 owner = pokemon.getOwnerPlayer();
        return owner == null ? null : owner.method_5667();
    }

    private static UUID participantId(final TradeParticipant participant) {
        return participant == null ? null : participant.getUuid();
    }

    /** Berry id "oran_berry" -> "oran". */
    private static String berryName(final String identifier) {
        // An identifier without the suffix is returned as it is, so an unusual berry id still
        // reaches the hook.
        return identifier.endsWith("_berry")
                ? identifier.substring(0, identifier.length() - "_berry".length())
                : identifier;
    }

    private static String speciesOf(final Pokemon pokemon) {
        // The empty string stands for an unknown species, so hooks receive a non-null value.
        if (pokemon == null) return "";
        return pokemon.getSpecies().getName().toLowerCase(Locale.ROOT);
    }

    private static String primaryType(final Pokemon pokemon) {
        // Unlike speciesOf, this helper has no null guard, so callers must pass a non-null
        // Pokemon.
        return pokemon.getPrimaryType().getName().toLowerCase(Locale.ROOT);
    }

    private static String secondaryType(final Pokemon pokemon) {
        // A single-typed Pokemon has no secondary type, and that case yields an empty string.
        final ElementalType secondary = pokemon.getSecondaryType();
        return secondary == null ? "" : secondary.getName().toLowerCase(Locale.ROOT);
    }
}
