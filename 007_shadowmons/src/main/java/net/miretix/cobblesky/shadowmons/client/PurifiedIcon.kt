package net.miretix.cobblesky.shadowmons.client

import com.cobblemon.mod.common.api.gui.blitk
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_2960
import net.minecraft.class_332

/**
 * Draws a small purified marker at the given position for Pokemon that carry the
 * "purified" aspect.
 */
object PurifiedIcon {
    private val TEXTURE = class_2960.method_60655("cobblesky_shadowmons", "textures/gui/icon_purified.png")
    private const val SCALE = 0.5f // 16px source -> 8px on screen

    @JvmStatic
    fun draw(context: class_332, pokemon: Pokemon?, x: Double, y: Double) {
        // Null or non-purified Pokemon draw nothing.
        if (pokemon == null || !pokemon.aspects.contains("purified")) return
        // Position is divided by SCALE because blitk scales coordinates too, so x=10 becomes 20
        // and lands back at 10 on screen.
        blitk(
            matrixStack = context.method_51448(),
            texture = TEXTURE,
            x = x / SCALE,
            y = y / SCALE,
            width = 16,
            height = 16,
            scale = SCALE
        )
    }
}
