// Stand-in for Cobblemon's VaryingModelRepository, for running the mods without the game.
package com.cobblemon.mod.common.client.render.models.blockbench.repository

/** The models and variations of every species of a kind of entity, loaded from the resource packs. */
abstract class VaryingModelRepository
