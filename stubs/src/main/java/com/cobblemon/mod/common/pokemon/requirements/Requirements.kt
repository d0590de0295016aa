// Stand-in for Cobblemon's evolution requirements (level, friendship, held item, biome, structure), for running the mods without the game.
package com.cobblemon.mod.common.pokemon.requirements

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement

class LevelRequirement(val minLevel: Int) : Requirement

class FriendshipRequirement(val amount: Int) : Requirement

class HeldItemRequirement : Requirement

class BiomeRequirement(val biomeCondition: RegistryLikeCondition<*>?) : Requirement

class StructureRequirement(val structureCondition: RegistryLikeCondition<*>?, val structureAnticondition: RegistryLikeCondition<*>?) : Requirement
