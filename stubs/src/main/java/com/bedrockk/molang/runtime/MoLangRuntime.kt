// Stand-in for the MoLang library's runtime (bedrockk MoLang, as Cobblemon uses it), for running the mods without the game.
package com.bedrockk.molang.runtime

/** Where MoLang expressions run, with the query functions (`q.name(...)`) they may call. */
class MoLangRuntime {
    /** Stand-in: the query functions by name, taking their arguments as strings. */
    val queries = mutableMapOf<String, (List<String>) -> Any?>()
}
