// Stand-in for Cobblemon's RenderablePokemon, for running the mods without the game.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_1799

/** What a model of a Pokémon is drawn from: its species, aspects and held item. */
data class RenderablePokemon(val species: Species, val aspects: Set<String>, val heldItem: class_1799)
