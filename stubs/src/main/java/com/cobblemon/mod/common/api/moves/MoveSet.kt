// Stand-in for Cobblemon's MoveSet, for running the mods without the game.
package com.cobblemon.mod.common.api.moves

/** The four move slots of a Pokémon. */
class MoveSet : Iterable<Move> {
    private val slots = arrayOfNulls<Move>(4)

    operator fun get(index: Int) = slots.getOrNull(index)
    val moves: List<Move> get() = slots.filterNotNull()
    fun setMove(index: Int, move: Move?) { slots[index] = move }
    fun clear() = slots.fill(null)
    override fun iterator() = moves.iterator()
}
