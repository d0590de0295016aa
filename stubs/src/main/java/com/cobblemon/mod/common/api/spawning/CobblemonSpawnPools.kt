// Stand-in for Cobblemon's CobblemonSpawnPools, for running the mods without the game.
package com.cobblemon.mod.common.api.spawning

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType
import com.google.gson.JsonParser
import java.nio.file.Files
import net.fabricmc.loader.api.FabricLoader

/** The world spawn pool: every spawn in `data/<namespace>/spawn_pool_world/<file>.json` of each mod. */
object CobblemonSpawnPools {
    val WORLD_SPAWN_POOL: SpawnPool by lazy {
        val details = mutableListOf<SpawnDetail>()
        for (mod in FabricLoader.getInstance().allMods) for (root in mod.rootPaths) {
            val data = root.resolve("data")
            if (!Files.isDirectory(data)) continue
            val dirs = Files.list(data).use { ns -> ns.map { it.resolve("spawn_pool_world") }.filter(Files::isDirectory).toList() }
            for (dir in dirs) for (file in Files.list(dir).use { it.toList() }.filter { it.toString().endsWith(".json") }) {
                val json = Files.newBufferedReader(file).use { JsonParser.parseReader(it).asJsonObject }
                for (spawn in json.getAsJsonArray("spawns").map { it.asJsonObject }) {
                    // Only pokemon spawns are kept, each with just its id, bucket, position type
                    // and properties; the weight, level and conditions Cobblemon reads from the
                    // file are dropped here.
                    if (spawn["type"].asString != "pokemon") continue
                    details += PokemonSpawnDetail(spawn["id"].asString, spawn["bucket"].asString,
                        SpawnablePositionType(spawn["spawnablePositionType"].asString), PokemonProperties.parse(spawn["pokemon"].asString))
                }
            }
        }
        SpawnPool(details)
    }
}
