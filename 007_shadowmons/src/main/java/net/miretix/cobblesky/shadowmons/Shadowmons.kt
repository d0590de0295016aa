package net.miretix.cobblesky.shadowmons

import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature
import com.cobblemon.mod.common.pokemon.Pokemon
import kotlin.jvm.JvmStatic
import net.fabricmc.api.ModInitializer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class Shadowmons : ModInitializer {

    override fun onInitialize() {
        Purification.register()
        // Registration must run before any item lookup or experience event, as it sets CRYSTAL and
        // FRAGMENT.
        LOGGER.info("Shadow Pokémon ready: shadow=yes|no, purified=yes|no, eyes, auras, the battle boost and the Purification Crystal.")
    }

    companion object {
        const val MOD_ID = "cobblesky_shadowmons"
        /**
         * These flag names must match the property keys parsed in purify.
         */
        const val SHADOW = "shadow"
        const val PURIFIED = "purified"

        val LOGGER: Logger = LoggerFactory.getLogger("CobbleSky Shadowmons")

        /** Whether this Pokémon is a Shadow Pokémon (purifiable, boosted in battle). */
        @JvmStatic
        fun isShadow(pokemon: Pokemon): Boolean = pokemon.hasFlag(SHADOW)

        /** Whether this Pokémon has been purified (gains more experience). */
        @JvmStatic
        fun isPurified(pokemon: Pokemon): Boolean = pokemon.hasFlag(PURIFIED)

        /** Whether [pokemon] has flag [flag] currently enabled (false if absent or `=false`). */
        private fun Pokemon.hasFlag(flag: String): Boolean =
            features.any { it is FlagSpeciesFeature && it.name == flag && it.enabled }
    }
}
