// Stand-in for Cobblemon's type and move category icons (TypeIcon, MoveCategoryIcon), for running the mods without the game.
package com.cobblemon.mod.common.client.gui

import com.cobblemon.mod.common.api.moves.DamageCategory
import com.cobblemon.mod.common.api.types.ElementalType
import net.minecraft.class_332

/** A type's icon; the stand-in draws no pixels. */
class TypeIcon(x: Number, y: Number, type: ElementalType, opacity: Float = 1F) {
    fun render(context: class_332) {}
}

/** A move category's icon; the stand-in draws no pixels. */
class MoveCategoryIcon(x: Number, y: Number, category: DamageCategory, opacity: Float = 1F) {
    fun render(context: class_332) {}
}
