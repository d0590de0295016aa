/*
 * Draws a shadow or purified badge for a Pokémon at a screen position, and draws nothing for null
 * or unmarked Pokémon. The draw method picks one of two fixed textures by aspect, checking shadow
 * first, then blits a 16x16 image at reduced scale through the context's pose stack.
 */
package net.miretix.cobblesky.shadowmons.client

import com.cobblemon.mod.common.api.gui.blitk
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_4587

object PortraitIcon {
    @JvmStatic
    fun draw(context: class_332, pokemon: Pokemon?, x: Double, y: Double) {
        if (pokemon == null) return

        val texture: class_2960
        if (pokemon.aspects.contains("shadow")) {
            texture = SHADOW_TEXTURE
        } else if (pokemon.aspects.contains("purified")) {
            texture = PURIFIED_TEXTURE
        } else {
            return
        }

        val poseStack: class_4587 = context.method_51448()
        // Coordinates are divided by the scale so the icon lands at (x, y) once scaled down.
        blitk(
            poseStack,
            texture,
            (x / SCALE), (y / SCALE),
            16,
            16,
            scale = SCALE
        )
    }

    private val SHADOW_TEXTURE: class_2960 = class_2960.method_60655("cobblesky_shadowmons", "textures/gui/icon_shadow.png")
    private val PURIFIED_TEXTURE: class_2960 = class_2960.method_60655("cobblesky_shadowmons", "textures/gui/icon_purified.png")

    /**
     * At 0.5 the 16x16 texture covers 8x8 pixels on screen, and an x of 10 is passed to blitk as
     * 20.
     */
    private const val SCALE = 0.5f
}
