// Stand-in for Cobblemon's BerryBlock, for running the mods without the game.
package com.cobblemon.mod.common.block

import net.minecraft.class_2248
import net.minecraft.class_2758
import net.minecraft.class_4970

/** A berry bush: it grows through the ages 0 to 5, and bears berries at 5. */
class BerryBlock(settings: class_4970.class_2251) : class_2248(settings) {
    companion object {
        val AGE: class_2758 = class_2758.method_11867("age", 0, 5)
    }
}
