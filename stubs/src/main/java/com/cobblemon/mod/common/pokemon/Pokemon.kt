// Stand-in for Cobblemon's Pokemon, for running the mods without the game.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.moves.MoveSet
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatures
import com.cobblemon.mod.common.api.pokemon.stats.Stat
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.storage.PokemonStore
import com.cobblemon.mod.common.api.types.ElementalType
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.status.PersistentStatusContainer
import java.util.UUID
import kotlin.math.ceil
import kotlin.random.Random
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5250

/** One Pokémon: species and form, aspects, level, stats, moves, and the store that holds it. */
open class Pokemon {
    var uuid: UUID = UUID.randomUUID()
    var species: Species = PokemonSpecies.random()
        set(value) {
            val ratio = healthRatio()
            field = value
            form = value.standardForm
            updateAspects()
            updateForm()
            checkGender()
            currentHealth = ceil(ratio * maxHealth).toInt()
        }
    var form: FormData = species.standardForm
        set(value) {
            val ratio = healthRatio()
            field = value
            currentHealth = ceil(ratio * maxHealth).toInt()
        }
    var shiny = false
        set(value) { field = value; updateAspects() }
    var gender = Gender.GENDERLESS
        set(value) { field = value; updateAspects() }
    var level = 1
        set(value) {
            val ratio = healthRatio()
            field = value.coerceIn(1, Cobblemon.config.maxPokemonLevel)
            currentHealth = ceil(ratio * maxHealth).toInt()
        }
    var nickname: class_5250? = null
    var friendship = 0
    var currentHealth = 0
        set(value) { field = value.coerceIn(0, maxHealth) }
    var ivs = IVs.createRandomIVs()
    var evs = EVs()
    var nature = Nature.random()
    var status: PersistentStatusContainer? = null
    var scaleModifier = 1F
    var originalTrainerName: String? = null
    var tetheringId: UUID? = null
    var currentFullness = 0
    val interactionCooldowns = mutableMapOf<class_2960, Int>()
    var persistentData = class_2487()
    val moveSet = MoveSet()
    val features = mutableListOf<SpeciesFeature>()
    var forcedAspects = setOf<String>()
        set(value) { field = value; updateAspects() }
    var aspects = setOf<String>()
        private set
    /** The entity this Pokémon is out as, if any. */
    var entity: PokemonEntity? = null
    /** Stand-in: the party or PC holding this Pokémon, set when a store adds it. */
    var store: PokemonStore<*>? = null

    init {
        checkGender()
        updateAspects()
        currentHealth = maxHealth
    }

    val maxHealth get() = getStat(Stats.HP)
    val types: Iterable<ElementalType> get() = form.types
    val primaryType get() = form.primaryType
    val secondaryType get() = form.secondaryType
    val effectiveScale get() = scaleModifier
    val evolutions: Iterable<Evolution> get() = form.evolutions

    private fun healthRatio() = if (currentHealth <= 0 && maxHealth <= 0) 1F else currentHealth.toFloat() / maxHealth

    fun isFainted() = currentHealth <= 0

    /** The stat at this level from base stat and IV (no EVs are kept here; hit points by their own formula). */
    fun getStat(stat: Stat): Int {
        val base = form.baseStats[stat] ?: 0
        val raw = (2 * base + ivs.getEffectiveBattleIV(stat)) * level / 100
        return if (stat == Stats.HP) raw + level + 10 else raw + 5
    }

    fun getDisplayName(showTitle: Boolean = false): class_5250 = nickname?.method_27661() ?: species.translatedName.method_27661()

    /** What a model of this Pokémon is drawn from (the stand-in's Pokémon hold no item). */
    fun asRenderablePokemon() = RenderablePokemon(species, aspects, class_1799.field_8037)

    fun hyperTrainIV(stat: Stat, value: Int) { ivs.hyperTrainedIVs[stat] = value }

    /** The aspects from shininess, gender, enabled aspect features and the forced ones. */
    fun updateAspects() {
        val found = mutableSetOf<String>()
        if (shiny) found += "shiny"
        if (gender != Gender.GENDERLESS) found += gender.name.lowercase()
        for (provider in SpeciesFeatures.getFeaturesFor(species)) found += provider.provide(this)
        aspects = found + forcedAspects
        updateForm()
    }

    /** The species' form whose aspects this Pokémon all has, else the standard form. */
    fun updateForm() {
        val next = species.getForm(aspects)
        if (next !== form) form = next
    }

    /** A gender the form allows: genderless forms lose it, single-gender forms get theirs. */
    fun checkGender() {
        val ratio = form.maleRatio
        gender = when {
            ratio !in 0F..1F -> Gender.GENDERLESS
            ratio == 0F -> Gender.FEMALE
            ratio == 1F -> Gender.MALE
            gender == Gender.GENDERLESS -> if (Random.nextFloat() < ratio) Gender.MALE else Gender.FEMALE
            else -> gender
        }
    }

    /** Fills the move set with the last four level-up moves known at this level. */
    fun initializeMoveset(preferLatest: Boolean) {
        moveSet.clear()
        val known = form.moves.getLevelUpMovesUpTo(level).distinctBy { it.name }
        (if (preferLatest) known.takeLast(4) else known.take(4)).forEachIndexed { i, t -> moveSet.setMove(i, t.create()) }
    }

    fun getOwnerUUID(): UUID? = store?.ownerUUID()
    fun getOwnerPlayer(): class_3222? = store?.ownerPlayer()
    fun isPlayerOwned() = getOwnerUUID() != null
    fun isWild() = store == null

    /** Nothing to send to clients here. */
    fun onChange(packet: Any?) {}

    /** Fullness falls by one for each full minute (1200 ticks) of metabolism. */
    fun tickMetabolism(ticks: Int) {
        metabolismTicks += ticks
        while (metabolismTicks >= 1200) { metabolismTicks -= 1200; currentFullness = maxOf(0, currentFullness - 1) }
    }
    private var metabolismTicks = 0

    fun tickInteractionCooldown(ticks: Int) {
        interactionCooldowns.replaceAll { _, left -> left - ticks }
        interactionCooldowns.values.removeIf { it <= 0 }
    }

    /** A copy of this Pokémon, the same one (same UUID) outside any store. */
    fun clone(useJSON: Boolean, registryAccess: Any?): Pokemon {
        val copy = Pokemon()
        copy.uuid = uuid
        copy.species = species
        copy.features += features
        copy.forcedAspects = forcedAspects
        copy.gender = gender
        copy.shiny = shiny
        copy.level = level
        copy.nickname = nickname?.method_27661()
        copy.friendship = friendship
        copy.ivs = ivs.copy()
        copy.nature = nature
        copy.status = status
        copy.scaleModifier = scaleModifier
        copy.originalTrainerName = originalTrainerName
        copy.persistentData = persistentData.method_10707()
        moveSet.moves.forEachIndexed { i, m -> copy.moveSet.setMove(i, m.template.create()) }
        copy.currentHealth = currentHealth
        return copy
    }
}
