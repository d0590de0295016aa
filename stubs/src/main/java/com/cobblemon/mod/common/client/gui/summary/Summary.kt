// Stand-in for Cobblemon's Summary screen, for running the mods without the game.
package com.cobblemon.mod.common.client.gui.summary

import com.cobblemon.mod.common.util.lang
import net.minecraft.class_437

/** The screen summing up a Pokémon of the party. */
class Summary : class_437(lang("ui.summary"))
