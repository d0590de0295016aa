// Stand-in for Cobblemon's text drawing helper (RenderHelperKt), for running the mods without the game.
package com.cobblemon.mod.common.client.render

import net.minecraft.class_2960
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_5250

/** Draws a text, scaled: the context records it. */
fun drawScaledText(context: class_332, font: class_2960? = null, text: class_5250, x: Number, y: Number, scale: Float = 1F,
                   opacity: Number = 1F, maxCharacterWidth: Int = Int.MAX_VALUE, colour: Int = 0x00FFFFFF + ((opacity.toFloat() * 255).toInt() shl 24),
                   centered: Boolean = false, shadow: Boolean = false, pMouseX: Int? = null, pMouseY: Int? = null) {
    context.method_25303(class_327(), text.string, x.toInt(), y.toInt(), colour)
}
