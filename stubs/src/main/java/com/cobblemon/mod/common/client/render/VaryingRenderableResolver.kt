// Stand-in for Cobblemon's model variations (VaryingRenderableResolver, ModelAssetVariation, ModelLayer, ModelTextureSupplier), for running the mods without the game.
package com.cobblemon.mod.common.client.render

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState
import net.minecraft.class_2960

/** A species' model variations, each applying when a Pokémon has all its aspects. */
class VaryingRenderableResolver(val variations: MutableList<ModelAssetVariation>)

/** One variation of a species' model: the aspects it applies to and the layers it draws over the model. */
class ModelAssetVariation(val aspects: MutableSet<String> = mutableSetOf(), val layers: List<ModelLayer>? = null)

/** A layer drawn over a model with its own texture, as a variation's file gives it. */
class ModelLayer(val name: String = "", val texture: ModelTextureSupplier? = null, val emissive: Boolean? = null)

/** The texture of a model or layer for a state of the entity. */
fun interface ModelTextureSupplier {
    operator fun invoke(state: PosableState): class_2960?
}
