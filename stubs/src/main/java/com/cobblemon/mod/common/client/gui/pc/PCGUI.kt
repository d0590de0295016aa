// Stand-in for Cobblemon's PC screen (PCGUI), for running the mods without the game.
package com.cobblemon.mod.common.client.gui.pc

import com.cobblemon.mod.common.util.lang
import net.minecraft.class_437

/** The PC screen. */
class PCGUI : class_437(lang("ui.pc.title"))
