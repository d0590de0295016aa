// Stand-in for Cobblemon's PokemonEntity, for running the mods without the game.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.api.drop.DropTable
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity
import com.cobblemon.mod.common.client.entity.PokemonClientDelegate
import com.cobblemon.mod.common.entity.PokemonSideDelegate
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.class_1296
import net.minecraft.class_1299
import net.minecraft.class_1408
import net.minecraft.class_1937
import net.minecraft.class_2940
import net.minecraft.class_4095
import net.minecraft.class_6025

/** A Pokémon out in a world: a Minecraft entity holding its [pokemon], owned as the Pokémon is. */
class PokemonEntity(world: class_1937, pokemon: Pokemon, type: class_1299<out PokemonEntity>) : class_1296(type, world), class_6025 {
    var pokemon = pokemon
        set(value) { field.entity = null; field = value; value.entity = this }
    var countsTowardsSpawnCap = true
    var drops: DropTable? = null
    /** The pasture it is let out at, if any. */
    var tethering: PokemonPastureBlockEntity.Tethering? = null
    private val navigation = class_1408(this, world)
    private val pokemonBrain = class_4095<PokemonEntity>()
    /** The Pokémon's aspects, as the entity shows them. */
    val aspects: Set<String> get() = pokemon.aspects
    /** Its client side: the stand-in's one client sees the server's entities themselves. */
    val delegate: PokemonSideDelegate by lazy { PokemonClientDelegate(this) }

    init { pokemon.entity = this }

    fun getNavigation(): class_1408 = navigation

    /** getBrain */
    override fun method_18868(): class_4095<PokemonEntity> = pokemonBrain

    /** getOwnerUuid: the owner of the Pokémon, null for a wild one */
    override fun method_6139(): UUID? = pokemon.getOwnerUUID()

    companion object {
        /** The tracked scale the client draws the Pokémon at. */
        @JvmStatic val SCALE_MODIFIER = class_2940<Float>()
        /** The tracked flag that keeps players from battling the Pokémon. */
        @JvmStatic val UNBATTLEABLE = class_2940<Boolean>()
    }
}
