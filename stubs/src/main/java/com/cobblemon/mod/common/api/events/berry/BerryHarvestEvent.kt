// Stand-in for Cobblemon's BerryHarvestEvent, for running the mods without the game.
package com.cobblemon.mod.common.api.events.berry

import com.cobblemon.mod.common.api.berry.Berry
import net.minecraft.class_1799
import net.minecraft.class_3222

/** A player harvested a berry tree, which drops these stacks. */
class BerryHarvestEvent(val berry: Berry, val player: class_3222, val drops: MutableList<class_1799>)
