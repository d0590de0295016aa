// Stand-in for Cobblemon's PokeRodFishingBobberEntity, for running the mods without the game.
package com.cobblemon.mod.common.entity.fishing

import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_8046

/** A Poké Rod's bobber, cast by a player. */
class PokeRodFishingBobberEntity(private val thrower: class_1657, world: class_1937) : class_1297(TYPE, world), class_8046 {
    /** getPlayerOwner */
    fun method_6947(): class_1657 = thrower

    /** getOwner */
    override fun method_24921(): class_1297 = thrower

    private companion object {
        val TYPE = class_1299<PokeRodFishingBobberEntity>("poke_bobber")
    }
}
