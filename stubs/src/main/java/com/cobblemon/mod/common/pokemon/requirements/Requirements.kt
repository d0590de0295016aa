// Stand-in for Cobblemon's evolution requirements (level, friendship, held item, biome, structure), for running the mods without the game.
package com.cobblemon.mod.common.pokemon.requirements

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement
import net.minecraft.class_2073

class LevelRequirement(val minLevel: Int) : Requirement

class FriendshipRequirement(val amount: Int) : Requirement

class HeldItemRequirement(val itemCondition: class_2073) : Requirement

class BiomeRequirement(val biomeCondition: RegistryLikeCondition<*>?) : Requirement

class StructureRequirement(val structureCondition: RegistryLikeCondition<*>?, val structureAnticondition: RegistryLikeCondition<*>?) : Requirement
