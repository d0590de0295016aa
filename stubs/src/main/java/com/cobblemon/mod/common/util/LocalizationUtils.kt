// Stand-in for Cobblemon's localization helpers (LocalizationUtilsKt), for running the mods without the game.
package com.cobblemon.mod.common.util

import net.minecraft.class_2561
import net.minecraft.class_5250

/** The translatable text of a cobblemon lang key. */
fun lang(key: String, vararg objects: Any): class_5250 = class_2561.method_43469("cobblemon.$key", *objects)
