// Stand-in for Cobblemon's Pokémon events (captured, hatched, released, sent out, levelled, evolved, revived, experience), for running the mods without the game.
package com.cobblemon.mod.common.api.events.pokemon

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource
import com.cobblemon.mod.common.api.reactive.Cancelable
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_3222

/**
 * Cobblemon's own event also carries the Poké Ball entity that made the catch; this stub has only
 * the Pokémon and the player.
 */
class PokemonCapturedEvent(val pokemon: Pokemon, val player: class_3222)

class HatchEggEvent {
    class Post(val player: class_3222, val pokemon: Pokemon)
}

class ReleasePokemonEvent {
    class Pre(val player: class_3222, val pokemon: Pokemon) : Cancelable()
    class Post(val player: class_3222, val pokemon: Pokemon)
}

class PokemonSentPreEvent(val pokemon: Pokemon) : Cancelable()

class LevelUpEvent(val pokemon: Pokemon, val oldLevel: Int, val newLevel: Int)

class EvolutionCompleteEvent(val pokemon: Pokemon, val evolution: Evolution)

class FossilRevivedEvent(val pokemon: Pokemon, val player: class_3222?)

class ExperienceGainedPreEvent(val pokemon: Pokemon, val source: ExperienceSource, var experience: Int) : Cancelable()

class ExperienceGainedPostEvent(val pokemon: Pokemon, val source: ExperienceSource, val experience: Int)
