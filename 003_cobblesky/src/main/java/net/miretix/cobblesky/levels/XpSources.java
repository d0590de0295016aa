package net.miretix.cobblesky.levels;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;

import net.minecraft.class_3222;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;

/**
 * Subscribes CobbleSky's trainer XP sources to Cobblemon's event bus — one subscription per
 * Cobblemon event, each ending in a {@link Levels#award} call.
 */
public final class XpSources {

    private XpSources() {
    }

    /** Registers all XP sources. */
    public static void register() {
        // A catch is worth the base reward, plus the new-species bonus the first time this
        // player catches that species, plus the shiny bonus for shinies.
        CobblemonEvents.POKEMON_CAPTURED.subscribe(event -> {
            class_3222 player = event.getPlayer();
            Pokemon pokemon = event.getPokemon();
            // Either may be missing on the event, and such a catch then earns nothing at all
            // rather than a partial reward.
            if (player == null || pokemon == null) {
                return;
            }
            int xp = CobbleSkyConfig.xpCatch;
            // Bonuses stack on the base. For example, with xpCatch 10, xpNewSpecies 5 and xpShiny
            // 20, a first-ever shiny of a species awards 35.
            if (LevelState.get(player.field_13995).firstCatch(player.method_5667(), speciesOf(pokemon))) {
                xp += CobbleSkyConfig.xpNewSpecies;
            }
            if (pokemon.getShiny()) {
                xp += CobbleSkyConfig.xpShiny;
            }
            Levels.award(player, xp);
        });

        // Every winning player is rewarded, at the player-battle rate if any loser is a player and
        // at the wild rate otherwise. Battles ended by a wild capture are skipped, since the catch
        // already earned its reward.
        CobblemonEvents.BATTLE_VICTORY.subscribe(event -> {
            if (event.getWasWildCapture()) {
                return;
            }
            // Computed once per battle, so a single player among several losers moves every winner
            // to the player rate.
            boolean vsPlayer = event.getLosers().stream().anyMatch(loser -> loser instanceof PlayerBattleActor);
            for (BattleActor actor : event.getWinners()) {
                // Winners that are not PlayerBattleActor instances get nothing.
                if (actor instanceof PlayerBattleActor winner) {
                    Levels.award(CobbleSky.server(), winner.getUuid(),
                            vsPlayer ? CobbleSkyConfig.xpBattlePlayer : CobbleSkyConfig.xpBattleWild);
                }
            }
        });

        // Apricorn and berry harvests share the same harvest reward.
        CobblemonEvents.APRICORN_HARVESTED.subscribe(event -> Levels.award(event.getPlayer(), CobbleSkyConfig.xpHarvest));
        CobblemonEvents.BERRY_HARVEST.subscribe(event -> Levels.award(event.getPlayer(), CobbleSkyConfig.xpHarvest));

        // The hatched pokemon may be missing; the reward goes to its owning player.
        CobblemonEvents.HATCH_EGG_POST.subscribe(event -> {
            Pokemon pokemon = event.getPokemon();
            if (pokemon == null) {
                return;
            }
            Levels.award(pokemon.getOwnerPlayer(), CobbleSkyConfig.xpHatch);
        });

        CobbleSky.LOGGER.info("[CobbleSky] experience sources subscribed");
    }

    /** Normalized species key, used for first-catch tracking. */
    private static String speciesOf(Pokemon pokemon) {
        // Locale.ROOT keeps the key the same whatever the server's default locale is, e.g.
        // "Bulbasaur" becomes "bulbasaur".
        return pokemon.getSpecies().getName().toLowerCase(Locale.ROOT);
    }
}
