// Stand-in for Cobblemon's PosableState, for running the mods without the game.
package com.cobblemon.mod.common.client.render.models.blockbench

import com.bedrockk.molang.runtime.MoLangRuntime

/** What a posed model knows of its entity: its aspects, and the MoLang runtime its animations and queries run in. */
abstract class PosableState {
    abstract val currentAspects: Set<String>
    val runtime = MoLangRuntime()
}
