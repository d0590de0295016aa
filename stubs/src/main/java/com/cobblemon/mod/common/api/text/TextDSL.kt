// Stand-in for Cobblemon's text helpers (TextDSL), for running the mods without the game.
package com.cobblemon.mod.common.api.text

import net.minecraft.class_5250

/** The text, bold. */
fun class_5250.bold(): class_5250 = method_27694 { it.method_10982(true) }
