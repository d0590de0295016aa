// Stand-in for Cobblemon's CobblemonEvents, for running the mods without the game.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent
import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent
import com.cobblemon.mod.common.api.events.battles.BattleStartedPreEvent
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.api.events.berry.BerryHarvestEvent
import com.cobblemon.mod.common.api.events.entity.SpawnEvent
import com.cobblemon.mod.common.api.events.farming.ApricornHarvestEvent
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent
import com.cobblemon.mod.common.api.events.fishing.PokeSnackSpawnPokemonEvent
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent
import com.cobblemon.mod.common.api.events.pokedex.scanning.PokemonScannedEvent
import com.cobblemon.mod.common.api.events.pokemon.EvolutionCompleteEvent
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedPostEvent
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedPreEvent
import com.cobblemon.mod.common.api.events.pokemon.FossilRevivedEvent
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentPreEvent
import com.cobblemon.mod.common.api.events.pokemon.ReleasePokemonEvent
import com.cobblemon.mod.common.api.events.trade.TradeEvent
import com.cobblemon.mod.common.api.reactive.EventObservable
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1297

/** Every Cobblemon event the mods subscribe to; post one with `post(event)` as Cobblemon does. */
object CobblemonEvents {
    /**
     * Cobblemon declares many more observables in this object than the ones here, so subscribing
     * to any other event will not compile against this stub.
     */
    @JvmField val ENTITY_SPAWN = EventObservable<SpawnEvent<class_1297>>()
    @JvmField val POKEMON_ENTITY_SPAWN = EventObservable<SpawnEvent<PokemonEntity>>()
    @JvmField val POKEMON_CAPTURED = EventObservable<PokemonCapturedEvent>()
    @JvmField val POKEMON_SCANNED = EventObservable<PokemonScannedEvent>()
    @JvmField val POKEMON_SENT_PRE = EventObservable<PokemonSentPreEvent>()
    @JvmField val POKEMON_RELEASED_EVENT_PRE = EventObservable<ReleasePokemonEvent.Pre>()
    @JvmField val POKEMON_RELEASED_EVENT_POST = EventObservable<ReleasePokemonEvent.Post>()
    @JvmField val HATCH_EGG_POST = EventObservable<HatchEggEvent.Post>()
    @JvmField val LEVEL_UP_EVENT = EventObservable<LevelUpEvent>()
    @JvmField val EVOLUTION_COMPLETE = EventObservable<EvolutionCompleteEvent>()
    @JvmField val EXPERIENCE_GAINED_EVENT_PRE = EventObservable<ExperienceGainedPreEvent>()
    @JvmField val EXPERIENCE_GAINED_EVENT_POST = EventObservable<ExperienceGainedPostEvent>()
    @JvmField val FOSSIL_REVIVED = EventObservable<FossilRevivedEvent>()
    @JvmField val BATTLE_STARTED_PRE = EventObservable<BattleStartedPreEvent>()
    @JvmField val BATTLE_STARTED_POST = EventObservable<BattleStartedPostEvent>()
    @JvmField val BATTLE_FAINTED = EventObservable<BattleFaintedEvent>()
    @JvmField val BATTLE_VICTORY = EventObservable<BattleVictoryEvent>()
    @JvmField val APRICORN_HARVESTED = EventObservable<ApricornHarvestEvent>()
    @JvmField val BERRY_HARVEST = EventObservable<BerryHarvestEvent>()
    @JvmField val BOBBER_SPAWN_POKEMON_PRE = EventObservable<BobberSpawnPokemonEvent.Pre>()
    @JvmField val BOBBER_SPAWN_POKEMON_POST = EventObservable<BobberSpawnPokemonEvent.Post>()
    @JvmField val POKE_SNACK_SPAWN_POKEMON_PRE = EventObservable<PokeSnackSpawnPokemonEvent.Pre>()
    @JvmField val THROWN_POKEBALL_HIT = EventObservable<ThrownPokeballHitEvent>()
    @JvmField val TRADE_EVENT_PRE = EventObservable<TradeEvent.Pre>()
    @JvmField val TRADE_EVENT_POST = EventObservable<TradeEvent.Post>()
}
