// Stand-in for Cobblemon's ApricornBlock, for running the mods without the game.
package com.cobblemon.mod.common.block

import net.minecraft.class_2248
import net.minecraft.class_4970

/** An apricorn on its tree: ripe at age 3 (the block state's age property). */
class ApricornBlock(settings: class_4970.class_2251) : class_2248(settings)
