// Stand-in for Cobblemon's MoveTemplate, for running the mods without the game.
package com.cobblemon.mod.common.api.moves

import com.cobblemon.mod.common.api.types.ElementalType
import net.minecraft.class_2561
import net.minecraft.class_5250

/** A move as the moves data defines it. */
class MoveTemplate(
    val name: String,
    val elementalType: ElementalType,
    val damageCategory: DamageCategory,
    val power: Double,
    val accuracy: Double,
    val pp: Int,
) {
    val displayName: class_5250 get() = class_2561.method_43471("cobblemon.move.$name")

    /** A move a Pokémon knows. */
    fun create() = Move(this)
}

/** Stand-in for Cobblemon's DamageCategory: physical, special or status. */
class DamageCategory(val name: String)

/** Stand-in for Cobblemon's Move: a move a Pokémon knows. */
class Move(val template: MoveTemplate) {
    val name get() = template.name
    val type get() = template.elementalType
    val damageCategory get() = template.damageCategory
    val power get() = template.power
    val displayName get() = template.displayName
}
