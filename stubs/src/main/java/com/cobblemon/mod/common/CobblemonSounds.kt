// Stand-in for Cobblemon's CobblemonSounds, for running the mods without the game.
package com.cobblemon.mod.common

import net.minecraft.class_2960
import net.minecraft.class_3414

object CobblemonSounds {
    @JvmField val PC_ON: class_3414 = class_3414.method_47908(class_2960.method_60655("cobblemon", "pc.on"))
}
