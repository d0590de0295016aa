// Stand-in for Cobblemon's TimeRange, for running the mods without the game.
package com.cobblemon.mod.common.api.spawning

/** Parts of the day, as ranges of day ticks (0-23999). */
class TimeRange(vararg ranges: IntRange) {
    val ranges = ranges.toList()

    companion object {
        /** Cobblemon's named ranges. */
        val timeRanges = mutableMapOf(
            "any" to TimeRange(0..23999),
            "day" to TimeRange(23460..23999, 0..12541),
            "night" to TimeRange(12542..23459),
            "noon" to TimeRange(5000..6999),
            "midnight" to TimeRange(17000..18999),
            "dawn" to TimeRange(22300..23999, 0..166),
            "dusk" to TimeRange(12000..13701),
            "twilight" to TimeRange(12000..13701, 22300..23999, 0..166),
            "morning" to TimeRange(0..4999),
            "afternoon" to TimeRange(7000..12039),
        )
    }
}
