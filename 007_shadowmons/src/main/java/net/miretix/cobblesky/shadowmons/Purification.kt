package net.miretix.cobblesky.shadowmons

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.Pokemon
import kotlin.math.min
import kotlin.random.Random
import net.minecraft.class_1792
import net.minecraft.class_1814
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

/**
 * Registers the purification items and cleanses Shadow Pokémon: clears
 * `shadow`, sets `purified`, and boosts the Pokémon's [Stats.PERMANENT] IVs by
 * a random amount in [IV_BOOST_MIN]–[IV_BOOST_MAX] each.
 */
object Purification {

    /**
     * Both bounds are inclusive; purify passes IV_BOOST_MAX + 1 because nextInt excludes its upper
     * bound.
     */
    const val IV_BOOST_MIN = 12
    const val IV_BOOST_MAX = 24

    /** Multiplier applied to all experience gained by a purified Pokémon. */
    const val EXP_MULTIPLIER = 1.25

    /**
     * Set only by register(); reading before it runs throws UninitializedPropertyAccessException.
     */
    lateinit var CRYSTAL: class_1792
        private set
    lateinit var FRAGMENT: class_1792
        private set

    fun register() {
        CRYSTAL = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655(Shadowmons.MOD_ID, "purification_crystal"),
            PurificationCrystal(class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903))
        )
        FRAGMENT = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655(Shadowmons.MOD_ID, "purification_fragment"),
            LoreItem(class_1792.class_1793().method_7889(64).method_7894(class_1814.field_8907), lines = 2)
        )

        // Purified Pokémon gain more experience.
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.subscribe { event ->
            if (Shadowmons.isPurified(event.pokemon) && event.experience > 0) {
                // Rounds up, so any positive gain grows by at least one point, e.g. 3 becomes
                // ceil(3.75) = 4 and 1 becomes 2.
                event.experience = Math.ceil(event.experience * EXP_MULTIPLIER).toInt()
            }
        }
    }

    /**
     * Cleanses `pokemon`: removes `shadow`, sets `purified`, and adds a random
     * [IV_BOOST_MIN]–[IV_BOOST_MAX] to each of its [Stats.PERMANENT] IVs (capped
     * at 31).
     */
    fun purify(pokemon: Pokemon) {
        // Flags change before the IV loop, so the Pokémon is already non-Shadow when its IVs are
        // raised.
        PokemonProperties.parse("shadow=false purified=true").apply(pokemon)
        for (stat in Stats.PERMANENT) {
            // Each stat rolls independently, giving a boost from 12 to 24 inclusive.
            val boost = Random.nextInt(IV_BOOST_MIN, IV_BOOST_MAX + 1)
            val current = pokemon.ivs.getOrDefault(stat)
            // IVs above 31 are clamped, e.g. 25 + 20 gives 31, not 45.
            pokemon.ivs[stat] = min(31, current + boost)
        }
    }
}
