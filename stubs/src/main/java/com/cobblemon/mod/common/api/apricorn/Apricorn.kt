// Stand-in for Cobblemon's Apricorn colours, for running the mods without the game.
package com.cobblemon.mod.common.api.apricorn

enum class Apricorn { BLACK, BLUE, GREEN, PINK, RED, WHITE, YELLOW }
