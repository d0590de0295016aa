// Stand-in for Cobblemon's ApricornHarvestEvent, for running the mods without the game.
package com.cobblemon.mod.common.api.events.farming

import com.cobblemon.mod.common.api.apricorn.Apricorn
import net.minecraft.class_3222

class ApricornHarvestEvent(val player: class_3222, val apricorn: Apricorn)
