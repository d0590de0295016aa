// Stand-in for Cobblemon's trade screen (TradeGUI), for running the mods without the game.
package com.cobblemon.mod.common.client.gui.trade

import com.cobblemon.mod.common.util.lang
import net.minecraft.class_437

/** The screen where two players trade Pokémon. */
class TradeGUI : class_437(lang("ui.trade"))
