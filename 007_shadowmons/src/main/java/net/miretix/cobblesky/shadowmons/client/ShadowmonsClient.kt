package net.miretix.cobblesky.shadowmons.client

import com.cobblemon.mod.common.client.entity.PokemonClientDelegate
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.util.asExpressionLike
import com.cobblemon.mod.common.util.resolve
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents

/**
 * Client entry point. At the end of every world tick, each visible Pokemon entity with the
 * "shadow" or "purified" aspect has a chance to play its wisp particle effect at its root.
 */
class ShadowmonsClient : ClientModInitializer {
    /**
     * Parsed once here and reused on every tick instead of being rebuilt for each entity.
     */
    private val shadowWisp = "q.particle('cobblesky_shadowmons:shadow_wisp', 'root')".asExpressionLike()
    private val purifiedWisp = "q.particle('cobblesky_shadowmons:purified_wisp', 'root')".asExpressionLike()

    override fun onInitializeClient() {
        ClientTickEvents.END_WORLD_TICK.register { level ->
            for (entity in level.method_18112()) {
                // Entities for which method_5767 is true are skipped.
                if (entity !is PokemonEntity || entity.method_5767()) continue

                val (wisp, chance) = when {
                    // Shadow is checked first, so a Pokemon with both aspects plays only the
                    // shadow wisp.
                    entity.aspects.contains("shadow") -> shadowWisp to SHADOW_CHANCE
                    entity.aspects.contains("purified") -> purifiedWisp to PURIFIED_CHANCE
                    else -> continue // plain Pokemon: nothing to play
                }

                // Entities whose delegate is not a PokemonClientDelegate have no runtime to run
                // the particle query, so they are skipped.
                val delegate = entity.delegate as? PokemonClientDelegate ?: continue

                // Only emit on a fraction of ticks.
                if (level.field_9229.method_43057() < chance) {
                    delegate.runtime.resolve(wisp)
                }
            }
        }
    }

    private companion object {
        // Per-tick chance to emit the wisp for each Pokemon.
        const val SHADOW_CHANCE = 0.55f
        const val PURIFIED_CHANCE = 0.22f
    }
}
