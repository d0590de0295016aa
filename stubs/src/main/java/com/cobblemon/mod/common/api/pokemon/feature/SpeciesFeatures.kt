// Stand-in for Cobblemon's SpeciesFeatures and GlobalSpeciesFeatures registries, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon.feature

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.pokemon.Species
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import net.fabricmc.loader.api.FabricLoader

/** The species features of the species data file ("features"), which species take by name. */
object SpeciesFeatures {
    private val registered: Map<String, SpeciesFeatureProvider<*>> by lazy {
        PokemonSpecies.data().getAsJsonObject("features").entrySet().associate { it.key to read(it.value.asJsonObject) }
    }

    @JvmStatic
    fun getFeature(name: String): SpeciesFeatureProvider<*>? = registered[name]

    @JvmStatic
    fun getFeatures(): Collection<SpeciesFeatureProvider<*>> = registered.values

    /** The features the species' forms take, then every global one. */
    @JvmStatic
    fun getFeaturesFor(species: Species): List<SpeciesFeatureProvider<*>> =
        (species.forms + species.standardForm).flatMap { it.features }.distinct().mapNotNull(registered::get) +
            GlobalSpeciesFeatures.features.values

    /** Stand-in: a provider from its JSON, {"type": "flag"|"choice", "keys", "default", "choices", "isAspect", "aspectFormat"}. */
    fun read(o: JsonObject): SpeciesFeatureProvider<*> {
        val keys = o.getAsJsonArray("keys").map { it.asString }
        val isAspect = o["isAspect"]?.asBoolean ?: true
        return if (o["type"].asString == "flag") FlagSpeciesFeatureProvider(keys, o["default"]?.asBoolean, isAspect)
        else ChoiceSpeciesFeatureProvider(keys, o["default"]?.asString, o.getAsJsonArray("choices").map { it.asString },
            isAspect, o["aspectFormat"]?.asString ?: "{{choice}}")
    }
}

/** Features every species has, read from `data/<namespace>/global_species_features/<name>.json` of each mod. */
object GlobalSpeciesFeatures {
    /** Stand-in: the global features by name. */
    val features: Map<String, SpeciesFeatureProvider<*>> by lazy {
        val found = linkedMapOf<String, SpeciesFeatureProvider<*>>()
        for (mod in FabricLoader.getInstance().allMods) for (root in mod.rootPaths) {
            val data = root.resolve("data")
            if (!Files.isDirectory(data)) continue
            Files.list(data).use { namespaces ->
                for (dir in namespaces.map { it.resolve("global_species_features") }.filter(Files::isDirectory).toList())
                    Files.list(dir).use { files ->
                        for (file in files.filter { it.toString().endsWith(".json") }.toList()) {
                            val json = Files.newBufferedReader(file).use { JsonParser.parseReader(it).asJsonObject }
                            found[file.fileName.toString().removeSuffix(".json")] = SpeciesFeatures.read(json)
                        }
                    }
            }
        }
        found
    }

    @JvmStatic
    fun getFeature(name: String): SpeciesFeatureProvider<*>? = features[name]
}
