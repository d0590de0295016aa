// Stand-in for Cobblemon's BobberSpawnPokemonEvent and PokeSnackSpawnPokemonEvent, for running the mods without the game.
package com.cobblemon.mod.common.api.events.fishing

import com.cobblemon.mod.common.api.reactive.Cancelable
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_2338
import net.minecraft.class_3218

class BobberSpawnPokemonEvent {
    /** A reeled bobber is about to spawn a Pokémon. */
    class Pre(val bobber: PokeRodFishingBobberEntity) : Cancelable()
    /** A reeled bobber spawned a Pokémon. */
    class Post(val bobber: PokeRodFishingBobberEntity, val spawnAction: SpawnAction<*>, val pokemon: PokemonEntity)
}

class PokeSnackSpawnPokemonEvent {
    /** A Poké Snack at a position is about to spawn a Pokémon. */
    class Pre(val world: class_3218, val pos: class_2338) : Cancelable()
}
