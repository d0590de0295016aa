// Stand-in for Cobblemon's Learnset, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.moves

import com.cobblemon.mod.common.api.moves.MoveTemplate

/** The moves a form learns: by level, and from eggs, tutors, TMs and the rest. */
class Learnset {
    val levelUpMoves = sortedMapOf<Int, MutableList<MoveTemplate>>()
    val eggMoves = mutableListOf<MoveTemplate>()
    val tutorMoves = mutableListOf<MoveTemplate>()
    val tmMoves = mutableListOf<MoveTemplate>()
    val legacyMoves = mutableListOf<MoveTemplate>()
    val specialMoves = mutableListOf<MoveTemplate>()
    val formChangeMoves = mutableListOf<MoveTemplate>()
    val evolutionMoves = mutableListOf<MoveTemplate>()

    /** Every level-up move learned at or below a level, in level order. */
    fun getLevelUpMovesUpTo(level: Int): Set<MoveTemplate> = levelUpMoves.headMap(level + 1).values.flatten().toSet()
}
