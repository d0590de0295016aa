// Stand-in for Cobblemon's Summary info panel (InfoWidget) and its rows (InfoOneLineWidget), for running the mods without the game.
package com.cobblemon.mod.common.client.gui.summary.widgets.screens.info

import com.cobblemon.mod.common.api.gui.blitk
import com.cobblemon.mod.common.client.render.drawScaledText
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.lang
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_5250

/** The Summary's info panel: the Pokémon's species and original trainer, a row each. */
class InfoWidget(pX: Int, pY: Int, private val pokemon: Pokemon) : class_339(pX, pY, 134, 148, class_2561.method_43470("InfoWidget")) {
    companion object {
        private val infoBaseResource = class_2960.method_60655("cobblemon", "textures/gui/summary/summary_info_base.png")
    }

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        blitk(context.method_51448(), infoBaseResource, method_46426(), method_46427(), field_22759, field_22758)
        val rows = listOf("species" to pokemon.species.translatedName, "original_trainer" to class_2561.method_43470(pokemon.originalTrainerName ?: ""))
        rows.forEachIndexed { i, (key, value) ->
            InfoOneLineWidget(method_46426(), method_46427() + i * 15, field_22758, 15, lang("ui.info.$key"), value).method_25394(context, mouseX, mouseY, delta)
        }
    }
}

/** One row of the info panel: a label and its value. */
class InfoOneLineWidget(pX: Int, pY: Int, width: Int, height: Int, private val label: class_5250, private val value: class_5250) :
    class_339(pX, pY, width, height, label) {
    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        drawScaledText(context, text = label, x = method_46426() + 8, y = method_46427() + 2)
        drawScaledText(context, text = value, x = method_46426() + 61, y = method_46427() + 2)
    }
}
