// Stand-in for Cobblemon's NPCClass and NPCClasses, for running the mods without the game.
package com.cobblemon.mod.common.api.npc

import com.google.gson.JsonParser
import net.minecraft.class_2960
import net.minecraft.class_3300

/** A kind of NPC, read from its data file: whether players may challenge it to a battle. */
class NPCClass(val resourceIdentifier: class_2960, val canChallenge: Boolean)

/** The NPC classes of the loaded mods: `data/<namespace>/npcs/<name>.json`, known as `<namespace>:<name>`. */
object NPCClasses {
    private val byId: Map<class_2960, NPCClass> by lazy {
        class_3300.of("data").method_14488("npcs") { it.method_12832().endsWith(".json") }.map { (file, resource) ->
            val id = class_2960.method_60655(file.method_12836(), file.method_12832().removePrefix("npcs/").removeSuffix(".json"))
            val json = resource.method_43039().use { JsonParser.parseReader(it).asJsonObject }
            NPCClass(id, json.getAsJsonObject("battleConfiguration")?.get("canChallenge")?.asBoolean ?: false)
        }.associateBy { it.resourceIdentifier }
    }

    fun getByIdentifier(identifier: class_2960): NPCClass? = byId[identifier]
}
