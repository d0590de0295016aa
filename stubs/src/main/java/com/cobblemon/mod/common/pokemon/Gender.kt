// Stand-in for Cobblemon's Gender, for running the mods without the game.
package com.cobblemon.mod.common.pokemon

enum class Gender { MALE, FEMALE, GENDERLESS }
