// Stand-in for Cobblemon's PokemonClientDelegate, for running the mods without the game.
package com.cobblemon.mod.common.client.entity

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState
import com.cobblemon.mod.common.entity.PokemonSideDelegate
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.google.gson.JsonParser
import net.minecraft.class_310
import standin.StandInServer

/**
 * The client's side of a Pokémon entity: its posed state, with the entity's aspects. Its query `q.particle(effect,
 * locator)` plays a particle effect of the resource packs, printed as `[client particle] effect at locator of Name`.
 */
class PokemonClientDelegate(private val entity: PokemonEntity) : PosableState(), PokemonSideDelegate {
    override val currentAspects get() = entity.aspects

    init {
        runtime.queries["particle"] = { (effect, locator) ->
            if (effect in effects) StandInServer.print("[client particle] $effect at $locator of ${entity.pokemon.getDisplayName().string}")
        }
    }

    private companion object {
        /** Stand-in: the particle effects of the client's packs (`bedrock/particles/`), by the identifier each file declares. */
        val effects by lazy {
            class_310.method_1551().method_1478().method_14488("bedrock/particles") { it.method_12832().endsWith(".json") }.values.map { file ->
                val json = file.method_43039().use { JsonParser.parseReader(it).asJsonObject }
                json.getAsJsonObject("particle_effect").getAsJsonObject("description")["identifier"].asString
            }.toSet()
        }
    }
}
