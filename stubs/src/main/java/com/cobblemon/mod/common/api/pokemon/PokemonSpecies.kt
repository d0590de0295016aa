// Stand-in for Cobblemon's PokemonSpecies registry, for running the mods without the game.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement
import com.cobblemon.mod.common.api.pokemon.stats.Stat
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.types.ElementalType
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.PreEvolution
import com.cobblemon.mod.common.pokemon.Species
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution
import com.cobblemon.mod.common.pokemon.evolution.variants.LevelUpEvolution
import com.cobblemon.mod.common.pokemon.evolution.variants.TradeEvolution
import com.cobblemon.mod.common.pokemon.requirements.FriendshipRequirement
import com.cobblemon.mod.common.pokemon.requirements.LevelRequirement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Optional
import net.minecraft.class_2073
import net.minecraft.class_2960
import net.minecraft.class_6885
import net.minecraft.class_7923

/**
 * The species of the stand-in's species data file, `cobblemon/species.json` on the classpath: its "moves",
 * its "features" (species feature providers by name) and its "species" by id, each in the shape of a
 * Cobblemon species file (types, base stats, EV yield, catch rate, male ratio, moves, features, evolutions,
 * forms).
 */
object PokemonSpecies {
    private var data: JsonObject? = null
    /**
     * Loaded once on first use from a single classpath file, unlike Cobblemon, which loads species
     * from the species folders of data packs and loads them again on each data reload.
     */
    private val byId: Map<class_2960, Species> by lazy { load() }

    @JvmStatic
    val species: Collection<Species> get() = byId.values

    @JvmStatic
    fun getByName(name: String): Species? = class_2960.method_12829("cobblemon:" + name.lowercase())?.let { byId[it] }

    fun getByIdentifier(identifier: class_2960): Species? = byId[identifier]

    fun count() = byId.size

    fun random(): Species = byId.values.random()

    /** Stand-in: the species data file, read once. */
    @Synchronized
    fun data(): JsonObject = data ?: PokemonSpecies::class.java.getResourceAsStream("/cobblemon/species.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }.also { data = it }

    private fun load(): Map<class_2960, Species> {
        val all = linkedMapOf<class_2960, Species>()
        val json = data().getAsJsonObject("species")
        for ((name, value) in json.entrySet()) {
            val o = value.asJsonObject
            val id = class_2960.method_60655("cobblemon", name)
            all[id] = Species(o["name"].asString, id, o["nationalPokedexNumber"].asInt)
        }
        for (species in all.values) {
            val o = json.getAsJsonObject(species.resourceIdentifier.method_12832())
            readForm(species.standardForm, o, null)
            o.getAsJsonArray("forms")?.forEach {
                val f = it.asJsonObject
                species.forms += FormData(f["name"].asString, species).also { form -> readForm(form, f, species.standardForm) }
            }
        }
        for (species in all.values) for (form in species.forms + species.standardForm) for (evolution in form.evolutions) {
            val result = evolution.result.species?.let { all[class_2960.method_60655("cobblemon", it)] } ?: continue
            if (result.preEvolution == null) result.preEvolution = PreEvolution(species, form)
        }
        return all
    }

    /** Fills a form from its JSON; what a form leaves out comes from the standard form. */
    private fun readForm(form: FormData, o: JsonObject, base: FormData?) {
        form.aspects = o.getAsJsonArray("aspects")?.map { it.asString } ?: listOf()
        form.primaryType = o["primaryType"]?.let { ElementalType(it.asString) } ?: base!!.primaryType
        form.secondaryType = if (o.has("primaryType")) o["secondaryType"]?.let { ElementalType(it.asString) } else base?.secondaryType
        form.baseStats = o.getAsJsonObject("baseStats")?.let(::stats) ?: base!!.baseStats
        form.evYield = o.getAsJsonObject("evYield")?.let(::stats) ?: base?.evYield ?: mapOf()
        form.maleRatio = o["maleRatio"]?.asFloat ?: base?.maleRatio ?: 0.5F
        form.baseScale = o["baseScale"]?.asFloat ?: base?.baseScale ?: 1F
        form.features = o.getAsJsonArray("features")?.map { it.asString } ?: base?.features ?: listOf()
        if (o.has("moves")) for (entry in o.getAsJsonArray("moves")) {
            val (where, move) = entry.asString.split(":")
            val template = Moves.getByName(move) ?: continue
            val learnset = form.moves
            when (where) {
                "egg" -> learnset.eggMoves += template
                "tutor" -> learnset.tutorMoves += template
                "tm" -> learnset.tmMoves += template
                "legacy" -> learnset.legacyMoves += template
                "special" -> learnset.specialMoves += template
                "form_change" -> learnset.formChangeMoves += template
                "evolution" -> learnset.evolutionMoves += template
                else -> learnset.levelUpMoves.getOrPut(where.toInt()) { mutableListOf() } += template
            }
        } else if (base != null) form.moves = base.moves
        if (o.has("evolutions")) o.getAsJsonArray("evolutions").forEach { form.evolutions += evolution(it.asJsonObject) }
        else if (base != null) form.evolutions = base.evolutions
    }

    private fun stats(o: JsonObject): Map<Stat, Int> = o.entrySet().associate { Stats.byKey(it.key)!! as Stat to it.value.asInt }

    /** Properties whose first word is a species, parsed without looking it up (the registry is loading). */
    private fun named(string: String) = PokemonProperties.parse(if (string.isBlank()) "" else "species=$string").also { it.originalString = string }

    /** The predicate on one item, by its id. */
    private fun item(id: String): class_2073 {
        val entry = class_7923.field_41178.method_47983(class_7923.field_41178.method_10223(class_2960.method_60654(id)))
        return class_2073(Optional.of(class_6885 { mutableListOf(entry).iterator() }))
    }

    private fun evolution(o: JsonObject): Evolution {
        val result = named(o["result"].asString)
        val requirements = mutableSetOf<Requirement>()
        o.getAsJsonArray("requirements")?.forEach {
            val r = it.asJsonObject
            // Only level and friendship requirements are read here; any other variant, such as a
            // held item or time of day that Cobblemon checks, is dropped, so the evolution asks
            // for less than in the game.
            requirements += when (r["variant"].asString) {
                "level" -> LevelRequirement(r["minLevel"].asInt)
                "friendship" -> FriendshipRequirement(r["amount"].asInt)
                else -> return@forEach
            }
        }
        // Any variant but trade or item_interact becomes a level-up evolution in this stub, while
        // Cobblemon keeps others, such as block_click, as their own kinds.
        return when (o["variant"].asString) {
            "trade" -> TradeEvolution(result, named(o["requiredContext"]?.asString ?: ""), requirements)
            "item_interact" -> ItemInteractionEvolution(result, item(o["requiredContext"].asString), requirements)
            else -> LevelUpEvolution(result, requirements)
        }
    }
}
