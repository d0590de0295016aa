// Stand-in for Cobblemon's ModelWidget, for running the mods without the game.
package com.cobblemon.mod.common.client.gui.summary.widgets

import com.cobblemon.mod.common.pokemon.RenderablePokemon
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_339

/** A widget showing a Pokémon's 3D model; the stand-in draws no model. */
class ModelWidget(pX: Int, pY: Int, pWidth: Int, pHeight: Int, var pokemon: RenderablePokemon, baseScale: Float = 2.7F,
                  rotationY: Float = 35F, offsetY: Double = 0.0, playCryOnClick: Boolean = false, shouldFollowCursor: Boolean = false,
                  partialTicks: Int = 0) : class_339(pX, pY, pWidth, pHeight, class_2561.method_43473()) {
    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}
}
