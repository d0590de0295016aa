/*
 * Defines the crystal that cleanses Shadow Pokémon. A server-side use hands the held stack to the
 * Pokémon-selecting flow. applyToPokemon then re-checks canUseOnPokemon, purifies the Pokémon,
 * takes one crystal and sends a message, then plays particles and sounds.
 */
package net.miretix.cobblesky.shadowmons

import com.cobblemon.mod.common.api.item.PokemonSelectingItem
import com.cobblemon.mod.common.item.CobblemonItem
import com.cobblemon.mod.common.item.battle.BagItem
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/**
 * Use it, then choose a Shadow Pokémon you own to cleanse it
 * (see [Purification.purify]). One is consumed per use.
 */
class PurificationCrystal(properties: class_1792.class_1793) : CobblemonItem(properties), PokemonSelectingItem {

    /**
     * A null bagItem leaves the crystal with no bag-item behaviour.
     */
    override val bagItem: BagItem? = null

    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        // Only a server player starts selection; on the client the call just returns success with
        // the held stack.
        if (user is class_3222) {
            use(user, user.method_5998(hand))
        }
        return class_1271.method_22427(user.method_5998(hand))
    }

    /**
     * The Pokémon must be both player-owned and flagged shadow, so an already purified Pokémon is
     * refused.
     */
    override fun canUseOnPokemon(stack: class_1799, pokemon: Pokemon): Boolean =
        pokemon.isPlayerOwned() && Shadowmons.isShadow(pokemon)

    override fun applyToPokemon(player: class_3222, stack: class_1799, pokemon: Pokemon): class_1271<class_1799> {
        if (!canUseOnPokemon(stack, pokemon)) {
            player.method_43496(
                class_2561.method_43470("Only a ").method_27692(class_124.field_1061)
                    .method_10852(class_2561.method_43470("Shadow Pokémon").method_27692(class_124.field_1064))
                    .method_10852(class_2561.method_43470(" can be purified!").method_27692(class_124.field_1061))
            )
            // On refusal the stack is returned unchanged, so no crystal is consumed.
            return class_1271.method_22431(stack)
        }
        Purification.purify(pokemon)
        // One crystal is taken only after purify has run.
        stack.method_57008(1, player)

        player.method_43496(
            class_2561.method_43470("✦ ").method_27692(class_124.field_1076)
                .method_10852(pokemon.getDisplayName().method_27661().method_27695(class_124.field_1068, class_124.field_1067))
                .method_10852(class_2561.method_43470(" was purified!").method_27692(class_124.field_1068))
        )

        // Particles and sounds at the Pokémon's entity, or at the player if it
        // has none.
        val entity = pokemon.entity
        val serverLevel = (entity?.method_37908() ?: player.method_37908()) as class_3218
        val x = (entity?.method_23317() ?: player.method_23317())
        // Effects sit at half the entity's height, e.g. 1.8 tall gives y + 0.9; with no entity
        // they sit at the player's y + 0.5.
        val y = (entity?.method_23318() ?: player.method_23318()) + (entity?.method_17682() ?: 1f) / 2
        val z = (entity?.method_23321() ?: player.method_23321())
        // 40 particles spread ±0.5, ±0.6 and ±0.5 blocks around the point, with speed 0.05.
        serverLevel.method_14199(class_2398.field_11207, x, y, z, 40, 0.5, 0.6, 0.5, 0.05)
        serverLevel.method_43128(null, x, y, z, class_3417.field_26980, class_3419.field_15248, 1.2f, 1.4f)
        serverLevel.method_43128(null, x, y, z, class_3417.field_14709, class_3419.field_15248, 0.6f, 1.6f)

        return class_1271.method_22427(stack)
    }

    override fun method_7851(
        stack: class_1799,
        context: class_1792.class_9635,
        tooltip: MutableList<class_2561>,
        flag: class_1836
    ) {
        // Three fixed lines, read from the item's description id plus .tooltip1 to .tooltip3, the
        // same keys LoreItem uses.
        for (i in 1..3) {
            tooltip.add(class_2561.method_43471("${method_7876()}.tooltip$i"))
        }
    }
}
