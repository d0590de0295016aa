// Stand-in for Cobblemon's PokemonSelectingItem, for running the mods without the game.
package com.cobblemon.mod.common.api.item

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.item.PokemonItem
import com.cobblemon.mod.common.item.battle.BagItem
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1271
import net.minecraft.class_1277
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1707
import net.minecraft.class_1713
import net.minecraft.class_1799
import net.minecraft.class_3222
import net.minecraft.class_3917
import net.minecraft.class_747
import net.minecraft.class_9334

/** An item used on one of its holder's Pokémon, chosen from the party. */
interface PokemonSelectingItem {
    val bagItem: BagItem?

    fun applyToPokemon(player: class_3222, stack: class_1799, pokemon: Pokemon): class_1271<class_1799>?

    fun canUseOnPokemon(stack: class_1799, pokemon: Pokemon): Boolean = true

    /**
     * With no Pokémon targeted (the stand-in's players never target one, whatever [checkTarget] asks), the player
     * chooses from the party: a menu named after the item shows each party Pokémon it can be used on in its party
     * slot, and clicking one applies the item to it while the player still holds this stack. An empty party fails.
     */
    fun use(player: class_3222, stack: class_1799, checkTarget: Boolean = true): class_1271<class_1799> {
        val party = Cobblemon.storage.getParty(player).toGappyList()
        if (party.all { it == null }) return class_1271.method_22431(stack)
        val choices = party.map { p -> p?.takeIf { canUseOnPokemon(stack, it) } }
        val icons = class_1277(9)
        choices.forEachIndexed { slot, p ->
            if (p != null) icons.method_5447(slot, PokemonItem.from(p).also { it.method_57379(class_9334.field_49631, p.getDisplayName()) })
        }
        player.method_17355(class_747({ id, inventory, _ -> PartySelectMenu(id, inventory, icons, choices, this, stack) }, stack.method_7964()))
        return class_1271.method_22427(stack)
    }
}

/** Stand-in: the party menu of [PokemonSelectingItem.use]; a click on a Pokémon chooses it, nothing ever moves. */
private class PartySelectMenu(id: Int, inventory: class_1661, icons: class_1277, private val choices: List<Pokemon?>,
                              private val item: PokemonSelectingItem, private val stack: class_1799) :
    class_1707(class_3917.field_18664, id, inventory, icons, 1) {
    override fun method_7593(slotIndex: Int, button: Int, actionType: class_1713, player: class_1657) {
        val pokemon = choices.getOrNull(slotIndex) ?: return
        player.method_7346()
        if (player is class_3222 && !stack.method_7960() && (player.method_6047() === stack || player.method_6079() === stack)) item.applyToPokemon(player, stack, pokemon)
    }

    override fun method_7601(player: class_1657, slot: Int): class_1799 = class_1799.field_8037
}
