// Stand-in for Cobblemon's NPCPlayerModelType, for running the mods without the game.
package com.cobblemon.mod.common.entity.npc

/** The arms of a player-skinned NPC. */
enum class NPCPlayerModelType { DEFAULT, SLIM }
