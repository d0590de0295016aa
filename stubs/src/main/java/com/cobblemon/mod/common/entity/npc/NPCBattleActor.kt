// Stand-in for Cobblemon's NPCBattleActor, for running the mods without the game.
package com.cobblemon.mod.common.entity.npc

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import net.minecraft.class_243

/** An NPC battling with its party. */
open class NPCBattleActor(val entity: NPCEntity, pokemonList: List<BattlePokemon>) :
    BattleActor(entity.method_5667(), pokemonList.toMutableList()) {
    override val type = ActorType.NPC
    /** Where the NPC stood when the battle began. */
    val initialPos: class_243 = entity.method_19538()
}
