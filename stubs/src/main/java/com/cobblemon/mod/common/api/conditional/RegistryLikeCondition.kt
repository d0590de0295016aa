// Stand-in for Cobblemon's registry-like conditions (by identifier, by tag), for running the mods without the game.
package com.cobblemon.mod.common.api.conditional

import net.minecraft.class_2960
import net.minecraft.class_6862

/** A condition on a registry entry such as a biome. */
interface RegistryLikeCondition<T>

class RegistryLikeIdentifierCondition<T>(val identifier: class_2960) : RegistryLikeCondition<T>

/** A condition on a tag. */
class RegistryLikeTagCondition<T>(val tag: class_6862<T>) : RegistryLikeCondition<T>
