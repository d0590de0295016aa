// Stand-in for Cobblemon's Species, for running the mods without the game.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.moves.Learnset
import com.cobblemon.mod.common.api.pokemon.stats.Stat
import com.cobblemon.mod.common.api.types.ElementalType
import net.minecraft.class_2561
import net.minecraft.class_4048
import net.minecraft.class_2960
import net.minecraft.class_5250

/** A species as read from the species data file: its standard form's data and its other forms. */
class Species(
    val name: String,
    val resourceIdentifier: class_2960,
    val nationalPokedexNumber: Int,
) {
    /** The standard form; every other form falls back to it for what it leaves out. */
    val standardForm = FormData("Normal", this)
    val forms = mutableListOf<FormData>()
    val translatedName: class_5250 get() = class_2561.method_43471("${resourceIdentifier.method_12836()}.species.${resourceIdentifier.method_12832()}.name")
    val evYield: Map<Stat, Int> get() = standardForm.evYield
    val moves: Learnset get() = standardForm.moves
    val evolutions get() = standardForm.evolutions
    /** The species this one evolves from, if any. */
    var preEvolution: PreEvolution? = null

    /** The last form whose aspects are all among the given ones, else the standard form. */
    fun getForm(aspects: Set<String>) = forms.lastOrNull { it.aspects.isNotEmpty() && aspects.containsAll(it.aspects) } ?: standardForm

    /** A new Pokémon of this species at a level. */
    fun create(level: Int) = Pokemon().also { it.species = this; it.level = level; it.initializeMoveset(true) }

    override fun toString() = name
}

/** Stand-in for Cobblemon's PreEvolution: the species (and form) a species evolves from. */
class PreEvolution(val species: Species, val form: FormData)

/** Stand-in for Cobblemon's FormData: a form of a species, with what sets it apart. */
class FormData(val name: String, val species: Species) {
    var aspects = listOf<String>()
    var primaryType = ElementalType("normal")
    var secondaryType: ElementalType? = null
    var baseStats = mapOf<Stat, Int>()
    var evYield = mapOf<Stat, Int>()
    var maleRatio = 0.5F
    var baseScale = 1F
    var hitbox = class_4048(1F, 1F, 0.85F)
    var moves = Learnset()
    var evolutions = mutableSetOf<com.cobblemon.mod.common.api.pokemon.evolution.Evolution>()
    /** Stand-in: the names of the species features this form has, from the species data file. */
    var features = listOf<String>()
    val types: Iterable<ElementalType> get() = listOfNotNull(primaryType, secondaryType)

    override fun toString() = name
}
