// Stand-in for Cobblemon's GUI drawing helpers (GuiUtilsKt), for running the mods without the game.
package com.cobblemon.mod.common.api.gui

import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.class_2960
import net.minecraft.class_4587

/** Draws part of a texture: the stand-in draws no pixels, it only binds the texture as the game does. */
fun blitk(matrixStack: class_4587, texture: class_2960? = null, x: Number, y: Number, height: Number = 0, width: Number = 0,
          uOffset: Number = 0, vOffset: Number = 0, textureWidth: Number = width, textureHeight: Number = height, blitOffset: Number = 0,
          red: Number = 1, green: Number = 1, blue: Number = 1, alpha: Number = 1F, blend: Boolean = true, scale: Float = 1F) {
    texture?.let { RenderSystem.setShaderTexture(0, it) }
}
