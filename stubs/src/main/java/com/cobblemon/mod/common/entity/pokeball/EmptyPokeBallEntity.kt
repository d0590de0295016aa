// Stand-in for Cobblemon's EmptyPokeBallEntity, for running the mods without the game.
package com.cobblemon.mod.common.entity.pokeball

import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1937
import net.minecraft.class_8046

/** A thrown Poké Ball, owned by whoever threw it. */
class EmptyPokeBallEntity(world: class_1937, private val owner: class_1297?) : class_1297(TYPE, world), class_8046 {
    /** getOwner */
    override fun method_24921(): class_1297? = owner

    private companion object {
        val TYPE = class_1299<EmptyPokeBallEntity>("empty_pokeball")
    }
}
