// Stand-in for Cobblemon's Berry, for running the mods without the game.
package com.cobblemon.mod.common.api.berry

import net.minecraft.class_2960

/** A kind of berry, known by its id. */
class Berry(val identifier: class_2960)
