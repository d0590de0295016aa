// Stand-in for Cobblemon's NPCEntity, for running the mods without the game.
package com.cobblemon.mod.common.entity.npc

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.BattleSide
import com.cobblemon.mod.common.api.npc.NPCClass
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1296
import net.minecraft.class_1299
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_3222

/**
 * An NPC of an [NPCClass], with its party, battle skill, render scale and the battles it is in. Using it starts a
 * battle against the player when its class may be challenged (the stand-in NPC has no dialogue or scripts).
 */
class NPCEntity(world: class_1937) : class_1296(TYPE, world) {
    lateinit var npc: NPCClass
    var party: NPCPartyStore? = null
    var skill = 0
    var renderScale = 1F
    val battleIds = mutableSetOf<UUID>()
    val resourceIdentifier get() = npc.resourceIdentifier

    /** Readies a new NPC of its class at a level; the stand-in's classes give it nothing more to set up. */
    fun initialize(level: Int) {}

    /** Wears the player skin in that PNG file (read here; the stand-in draws no model). */
    fun loadTexture(uri: URI, modelType: NPCPlayerModelType) { Files.readAllBytes(Path.of(uri)) }

    /** Wears that player's skin, looked up by Mojang's session service: not rebuilt by the stand-in. */
    fun loadTextureFromGameProfileName(name: String) {}

    /** The party it battles the players with. */
    fun getPartyForChallenge(players: List<class_3222>): NPCPartyStore? = party

    /** interact: a player not yet battling challenges it, if its class allows, with its first party Pokémon leading */
    override fun method_5688(player: class_1657, hand: class_1268): class_1269 {
        if (player !is class_3222 || hand != class_1268.field_5808 || !npc.canChallenge
            || BattleRegistry.getBattleByParticipatingPlayer(player) != null) return class_1269.field_5811
        val team = getPartyForChallenge(listOf(player)) ?: return class_1269.field_5811
        val battle = BattleRegistry.startBattle(
            BattleSide(PlayerBattleActor(player, Cobblemon.storage.getParty(player).toBattleTeam(false, false, null))),
            BattleSide(NPCBattleActor(this, team.toBattleTeam(false, false, null)))) ?: return class_1269.field_5814
        battleIds += battle.battleId
        return class_1269.field_5812
    }

    companion object {
        private val TYPE = class_1299<NPCEntity>("npc")
    }
}
