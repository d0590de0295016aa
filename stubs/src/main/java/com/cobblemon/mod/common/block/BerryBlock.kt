// Stand-in for Cobblemon's BerryBlock, for running the mods without the game.
package com.cobblemon.mod.common.block

import com.cobblemon.mod.common.block.entity.BerryBlockEntity
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2343
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_2758
import net.minecraft.class_4970

/** A berry bush: it grows through the ages 0 to 5, and bears berries at 5, which its block entity holds. */
class BerryBlock(settings: class_4970.class_2251) : class_2248(settings), class_2343 {
    /** createBlockEntity */
    override fun method_10123(pos: class_2338, state: class_2680): class_2586 = BerryBlockEntity(pos, state)

    companion object {
        val AGE: class_2758 = class_2758.method_11867("age", 0, 5)
    }
}
