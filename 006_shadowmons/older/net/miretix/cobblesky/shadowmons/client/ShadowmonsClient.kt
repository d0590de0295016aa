/*
 * Spawns wisp particles around shadow and purified Pokémon on the client. At the end of every
 * client world tick, each visible Pokémon entity with one of those aspects gets a random roll. On
 * success, its client delegate's runtime resolves a particle expression that was parsed once when
 * the class was constructed. Shadow is checked first, so an entity carrying both aspects uses the
 * shadow wisp and the shadow chance.
 */
package net.miretix.cobblesky.shadowmons.client

import com.cobblemon.mod.common.api.molang.ExpressionLike
import com.cobblemon.mod.common.client.entity.PokemonClientDelegate
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.util.asExpressionLike
import com.cobblemon.mod.common.util.resolve
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.class_638

class ShadowmonsClient : ClientModInitializer {
    private val shadowWisp: ExpressionLike = "q.particle('cobblesky_shadowmons:shadow_wisp', 'root')".asExpressionLike()
    private val purifiedWisp: ExpressionLike = "q.particle('cobblesky_shadowmons:purified_wisp', 'root')".asExpressionLike()

    /**
     * Registers a per-tick handler that randomly emits wisp particles around shadow and purified Pokémon.
     */
    override fun onInitializeClient() {
        ClientTickEvents.END_WORLD_TICK.register(ClientTickEvents.EndWorldTick { level: class_638 ->
            for (entity in level.method_18112()) {
                // Only visible Pokémon emit wisps.
                if (entity !is PokemonEntity || entity.method_5767()) continue

                val (wisp, chance) = when {
                    entity.aspects.contains("shadow") -> shadowWisp to SHADOW_CHANCE
                    entity.aspects.contains("purified") -> purifiedWisp to PURIFIED_CHANCE
                    else -> continue
                }

                val delegate = entity.delegate as? PokemonClientDelegate ?: continue

                // The random float is compared against the per-aspect chance each tick, so a
                // shadow Pokémon emits a wisp on roughly 47 of every 100 ticks and a purified one
                // on about 22.
                if (level.field_9229.method_43057() < chance) {
                    delegate.runtime.resolve(wisp)
                }
            }
        })
    }

    private companion object {
        const val SHADOW_CHANCE: Float = 0.47f

        const val PURIFIED_CHANCE: Float = 0.22f
    }
}
