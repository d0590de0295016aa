// Stand-in for Cobblemon's PokemonRenderer, for running the mods without the game.
package com.cobblemon.mod.common.client.render.pokemon

/** Draws Pokémon entities and their name tags; only named as a mixin target (nothing is rendered here). */
class PokemonRenderer
