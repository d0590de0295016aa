/*
 * Subscribes eight handlers at low priority to Cobblemon battle, capture, scan, harvest, fishing
 * and hatching events. Each handler pulls the facts it needs from its event, such as level, EV
 * yield mask, types, species or drop counts. It then passes Training.credit a task type, a
 * predicate that chooses which party members are trainees, and a Credit function that returns the
 * amount for the current task, where 0 means no credit. Both battle handlers skip PvP battles
 * unless the config allows them. When the config requires sent-out Pokémon, they credit only
 * trainees that took part in the battle.
 */
package net.miretix.cobblecaps.training;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.berry.BerryHarvestEvent;
import com.cobblemon.mod.common.api.events.farming.ApricornHarvestEvent;
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent;
import com.cobblemon.mod.common.api.events.pokedex.scanning.PokemonScannedEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.miretix.cobblecaps.CapStat;
import net.miretix.cobblecaps.TaskConfig;
import net.miretix.cobblecaps.TaskType;

/**
 * Subscribes to the Cobblemon events that can answer a training task and
 * credits them to the acting player's party.
 */
public final class CobblemonHooks {

    public static void register() {
        CobblemonEvents.BATTLE_FAINTED
                .subscribe(Priority.LOW, CobblemonHooks::onFainted);
        CobblemonEvents.BATTLE_VICTORY
                .subscribe(Priority.LOW, CobblemonHooks::onVictory);
        CobblemonEvents.POKEMON_CAPTURED
                .subscribe(Priority.LOW, CobblemonHooks::onCaptured);
        CobblemonEvents.POKEMON_SCANNED
                .subscribe(Priority.LOW, CobblemonHooks::onScanned);
        CobblemonEvents.BERRY_HARVEST
                .subscribe(Priority.LOW, CobblemonHooks::onBerries);
        CobblemonEvents.APRICORN_HARVESTED
                .subscribe(Priority.LOW, CobblemonHooks::onApricorn);
        CobblemonEvents.BOBBER_SPAWN_POKEMON_POST
                .subscribe(Priority.LOW, CobblemonHooks::onFished);
        CobblemonEvents.HATCH_EGG_POST
                .subscribe(Priority.LOW, CobblemonHooks::onHatched);
    }

    /**
     * Non-PvP battles always pass this check. PvP battles are blocked only while the
     * pvpBattlesCount setting is off.
     */
    private static boolean pvpBlocked(PokemonBattle battle) {
        return battle.isPvP() && !TaskConfig.settings().pvpBattlesCount();
    }

    /**
     * Matches on the UUID of each battle entry's original Pokémon to find the trainee's entry in
     * that actor's team. Returns null when the trainee isn't in that team.
     */
    private static BattlePokemon inBattle(BattleActor actor, Pokemon trainee) {
        for (BattlePokemon bp : actor.getPokemonList()) {
            if (bp.getOriginalPokemon().getUuid().equals(trainee.getUuid())) {
                return bp;
            }
        }
        return null;
    }

    private static void onFainted(BattleFaintedEvent e) {
        PokemonBattle battle = e.getBattle();
        if (pvpBlocked(battle)) {
            return;
        }

        BattlePokemon killed = e.getKilled();
        Pokemon victim = killed.getOriginalPokemon();
        int level = victim.getLevel();
        // The mask comes from the victim's form, so form-specific yields count. It is ANDed
        // against the task's evYield bit below.
        int yield = CapStat.yieldMask(victim.getForm().getEvYield());
        Set<String> types = new HashSet<>();

        // Type names are lowercased with Locale.ROOT, so the later contains check doesn't depend
        // on the server's default locale.
        victim.getTypes().forEach(t -> types.add(t.getName().toLowerCase(Locale.ROOT)));

        boolean needSentOut = TaskConfig.settings().battleTasksRequireSentOut();

        // Only player actors on a different side from the fainted Pokémon are credited, which
        // excludes that Pokémon's own side, including a player on that side.
        for (BattleActor actor : battle.getActors()) {
            if (!(actor instanceof PlayerBattleActor pa)
                    || pa.getSide() == killed.getActor().getSide()) {
                continue;
            }
            var player = pa.getEntity();
            if (player == null) {
                continue;
            }
            Training.credit(player, TaskType.DEFEAT,
                    trainee -> {
                        // When a sent-out Pokémon is required, a trainee qualifies if it faced the
                        // fainted Pokémon or is currently sent out. Otherwise, being in the team
                        // is enough.
                        BattlePokemon bp = inBattle(pa, trainee);
                        return bp != null && (!needSentOut
                                || bp.getFacedOpponents().contains(killed) || bp.isSentOut());
                    },
                    (trainee, task, track) -> level >= task.minLevel()
                            && (task.evYield() == null
                                || (yield & task.evYield().bit()) != 0)
                            && (task.pokemonType() == null
                                || types.contains(task.pokemonType())) ? 1 : 0);
        }
    }

    private static void onVictory(BattleVictoryEvent e) {
        PokemonBattle battle = e.getBattle();
        if (e.getWasWildCapture() || pvpBlocked(battle)) {
            // Battles that ended in a wild capture don't count as wins.
            return;
        }

        // The lowest opponent level is what a task's minimum level is checked against.
        int lowestOpponent = Integer.MAX_VALUE;
        // Takes the minimum level over every losing actor's Pokémon. For example, losers at levels
        // 12 and 30 give 12, so a task with minLevel 15 earns nothing.
        for (BattleActor loser : e.getLosers()) {
            for (BattlePokemon bp : loser.getPokemonList()) {
                lowestOpponent = Math.min(lowestOpponent, bp.getOriginalPokemon().getLevel());
            }
        }
        // With no losing Pokémon the minimum stays at MAX_VALUE, which is mapped to 0, so only
        // tasks with minLevel 0 or below can pass.
        final int opponentLevel = lowestOpponent == Integer.MAX_VALUE ? 0 : lowestOpponent;
        boolean needSentOut = TaskConfig.settings().battleTasksRequireSentOut();

        for (BattleActor actor : e.getWinners()) {
            if (!(actor instanceof PlayerBattleActor pa) || pa.getEntity() == null) {
                continue;
            }
            Training.credit(pa.getEntity(), TaskType.WIN_BATTLE,
                    trainee -> {
                        BattlePokemon bp = inBattle(pa, trainee);
                        // For wins, the sent-out requirement means the trainee faced at least one
                        // opponent.
                        return bp != null && (!needSentOut || !bp.getFacedOpponents().isEmpty());
                    },
                    (trainee, task, track) -> {
                        if (opponentLevel < task.minLevel()) {
                            return 0;
                        }
                        BattlePokemon bp = inBattle(pa, trainee);
                        // A trainee counts as fainted when it has no battle entry, has a faint
                        // time, or has health of 0 or below. A noFaint task then gives 0.
                        boolean fainted = bp == null || bp.getFaintedAt() != null
                                || bp.getHealth() <= 0;
                        return task.noFaint() && fainted ? 0 : 1;
                    });
        }
    }

    private static void onCaptured(PokemonCapturedEvent e) {
        Pokemon caught = e.getPokemon();
        int level = caught.getLevel();
        // The freshly caught Pokémon itself earns nothing.
        Training.credit(e.getPlayer(), TaskType.CATCH,
                trainee -> !trainee.getUuid().equals(caught.getUuid()),
                (trainee, task, track) -> level >= task.minLevel() ? 1 : 0);
    }

    private static void onScanned(PokemonScannedEvent e) {
        if (e.getScannedEntity() instanceof PokemonEntity pe && pe.method_6139() != null) {
            return; // Only wild subjects count.
        }
        var scanned = e.getScannedPokemonEntityData().getPokemon();
        // A second check on the scanned data itself, after the entity check above.
        if (!scanned.isWild()) {
            return;
        }
        String species = scanned.getSpecies().getResourceIdentifier().toString();
        // Short-circuiting means track.scanned is touched only for uniqueSpecies tasks. A repeat
        // species makes add return false and gives 0, while a first scan gives 1. The set is
        // cleared whenever Track.currentRung resets the rung.
        Training.credit(e.getPlayer(), TaskType.SCAN, trainee -> true,
                (trainee, task, track) -> task.uniqueSpecies()
                        && !track.scanned.add(species) ? 0 : 1);
    }

    private static void onBerries(BerryHarvestEvent e) {
        // Sums the stack sizes of all drops, so stacks of 2 and 3 credit 5. The sum is copied to
        // the effectively final n so the lambda can capture it.
        int count = 0;
        for (class_1799 s : e.getDrops()) {
            count += s.method_7947();
        }
        int n = count;
        Training.credit(e.getPlayer(), TaskType.HARVEST_BERRY, trainee -> true,
                (trainee, task, track) -> n);
    }

    private static void onApricorn(ApricornHarvestEvent e) {
        // One per harvest, whatever was dropped.
        Training.credit(e.getPlayer(), TaskType.HARVEST_APRICORN, trainee -> true,
                (trainee, task, track) -> 1);
    }

    private static void onFished(BobberSpawnPokemonEvent.Post e) {
        // Credits only when the entity the bobber returns here is a server player; otherwise the
        // event is ignored.
        if (e.getBobber().method_6947() instanceof class_3222 player) {
            Training.credit(player, TaskType.FISH, trainee -> true, (trainee, task, track) -> 1);
        }
    }

    private static void onHatched(HatchEggEvent.Post e) {
        Pokemon baby = e.getPokemon();
        // The newly hatched Pokémon itself earns nothing.
        Training.credit(e.getPlayer(), TaskType.HATCH_EGG,
                trainee -> !trainee.getUuid().equals(baby.getUuid()),
                (trainee, task, track) -> 1);
    }

    private CobblemonHooks() {}
}
