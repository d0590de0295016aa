// Stand-in for Cobblemon's Nature, for running the mods without the game.
package com.cobblemon.mod.common.pokemon

/** A nature, shown by its translation key. */
class Nature(val displayName: String) {
    companion object {
        /** Stand-in: one of the 25 natures, at random. */
        fun random() = Nature("cobblemon.nature." + ("hardy lonely brave adamant naughty bold docile relaxed impish lax timid hasty " +
            "serious jolly naive modest mild quiet bashful rash calm gentle sassy careful quirky").split(" ").random())
    }
}
