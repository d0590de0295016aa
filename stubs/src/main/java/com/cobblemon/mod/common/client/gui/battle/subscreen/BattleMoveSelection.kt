// Stand-in for Cobblemon's battle move selection screen (BattleMoveSelection), for running the mods without the game.
package com.cobblemon.mod.common.client.gui.battle.subscreen

import net.minecraft.class_2960

/** The battle's move buttons; the mods use only their textures. */
class BattleMoveSelection {
    companion object {
        val moveTexture: class_2960 = class_2960.method_60655("cobblemon", "textures/gui/battle/battle_move.png")
        val moveOverlayTexture: class_2960 = class_2960.method_60655("cobblemon", "textures/gui/battle/battle_move_overlay.png")
    }
}
