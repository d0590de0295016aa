// Stand-in for Cobblemon's CobblemonItem, for running the mods without the game.
package com.cobblemon.mod.common.item

import net.minecraft.class_1792

/** The base of Cobblemon's items. */
open class CobblemonItem(settings: class_1792.class_1793) : class_1792(settings)
