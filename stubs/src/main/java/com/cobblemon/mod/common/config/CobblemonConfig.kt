// Stand-in for Cobblemon's CobblemonConfig, with Cobblemon's defaults, for running the mods without the game.
package com.cobblemon.mod.common.config

class CobblemonConfig {
    var maxPokemonLevel = 100
    var pokemonPerChunk = 1F
    var shinyRate = 8192F
}
