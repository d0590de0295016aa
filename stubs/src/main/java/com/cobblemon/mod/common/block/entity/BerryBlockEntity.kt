// Stand-in for Cobblemon's BerryBlockEntity, for running the mods without the game.
package com.cobblemon.mod.common.block.entity

import com.cobblemon.mod.common.block.BerryBlock
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2680
import net.minecraft.class_3218

/** The berries a bush bears. */
class BerryBlockEntity(pos: class_2338, state: class_2680) : class_2586(TYPE, pos, state) {
    /** Picks the bush: its drops, and the bush goes back to age 3 to grow them again. */
    fun harvest(world: class_1937, state: class_2680, pos: class_2338): Collection<class_1799> {
        val drops = class_2248.method_9562(state, world as class_3218, pos, this)
        world.method_8652(pos, state.method_11657(BerryBlock.AGE, 3), 2)
        return drops
    }

    private companion object {
        val TYPE: class_2591<BerryBlockEntity> = class_2591.class_2592.method_20528(::BerryBlockEntity).method_11034(null)
    }
}
