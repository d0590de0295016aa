// Stand-in for Cobblemon's registry-like conditions (by identifier, by tag), for running the mods without the game.
package com.cobblemon.mod.common.api.conditional

import net.minecraft.class_2960

/** A condition on a registry entry such as a biome. */
interface RegistryLikeCondition<T>

class RegistryLikeIdentifierCondition<T>(val identifier: class_2960) : RegistryLikeCondition<T>

/** A condition on a tag; the tag key is not stood in for yet. */
class RegistryLikeTagCondition<T> : RegistryLikeCondition<T>
