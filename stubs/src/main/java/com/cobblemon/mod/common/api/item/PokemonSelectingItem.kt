// Stand-in for Cobblemon's PokemonSelectingItem, for running the mods without the game.
package com.cobblemon.mod.common.api.item

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.item.battle.BagItem
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1268
import net.minecraft.class_1270
import net.minecraft.class_1271
import net.minecraft.class_1277
import net.minecraft.class_1657
import net.minecraft.class_1703
import net.minecraft.class_1713
import net.minecraft.class_1735
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_3222
import net.minecraft.class_747
import net.minecraft.class_9334

/**
 * An item used on a Pokémon of the party: using it opens the party selection, where the Pokémon it can be used
 * on may be chosen; the choice applies it, if the stack is still in hand.
 */
interface PokemonSelectingItem {
    val bagItem: BagItem?

    fun canUseOnPokemon(stack: class_1799, pokemon: Pokemon): Boolean = true

    fun applyToPokemon(player: class_3222, stack: class_1799, pokemon: Pokemon): class_1271<class_1799>?

    /** Opens the party selection (the stand-in has no entity in sight to target); fails with an empty party. */
    fun use(player: class_3222, stack: class_1799, ignoreTarget: Boolean = false): class_1271<class_1799> {
        val party = Cobblemon.storage.getParty(player).toGappyList()
        if (party.all { it == null }) return class_1271.method_22431(stack)
        val selectable = party.map { it != null && canUseOnPokemon(stack, it) }
        player.method_17355(class_747(class_1270 { syncId, _, _ ->
            PartySelection(syncId, party, selectable) { pokemon ->
                if (player.method_5998(class_1268.field_5808) === stack) applyToPokemon(player, stack, pokemon)
            }
        }, stack.method_7964()))
        return class_1271.method_22427(stack)
    }
}

/**
 * Stand-in: the party selection as a menu of six slots, each Pokémon that may be chosen in its party slot (shown
 * as a head named after it); clicking one closes the menu and chooses it.
 */
private class PartySelection(syncId: Int, private val party: List<Pokemon?>, private val selectable: List<Boolean>,
                             private val choose: (Pokemon) -> Unit) : class_1703(null, syncId) {
    init {
        val shown = class_1277(6)
        party.forEachIndexed { i, pokemon ->
            if (pokemon != null && selectable[i]) shown.method_5447(i, class_1799(class_1802.field_8575).also {
                it.method_57379(class_9334.field_49631, pokemon.getDisplayName())
            })
            addSlot(class_1735(shown, i))
        }
    }

    override fun method_7597(player: class_1657) = true

    override fun method_7601(player: class_1657, slot: Int): class_1799 = class_1799.field_8037

    override fun method_7593(slotIndex: Int, button: Int, actionType: class_1713, player: class_1657) {
        val pokemon = party.getOrNull(slotIndex)?.takeIf { selectable[slotIndex] } ?: return
        (player as class_3222).method_7346()
        choose(pokemon)
    }
}
