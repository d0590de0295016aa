package net.miretix.cobblesky.shadowmons.mixin.client;

import com.cobblemon.mod.common.client.gui.trade.TradeGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_332;
import net.miretix.cobblesky.shadowmons.client.PurifiedIcon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** 👼 on a purified Pokémon's trade-screen tile (side-aware offset). */
@Mixin(value = TradeGUI.class, remap = false)
public abstract class TradePurifiedIconMixin {

    /**
     * Hooks the getShiny() call inside renderPokemonInfo to draw the purified
     * icon, offset differently for the opposing tile, then returns the real
     * shiny value.
     */
    @Redirect(method = "renderPokemonInfo",
            at = @At(value = "INVOKE",
                     target = "Lcom/cobblemon/mod/common/pokemon/Pokemon;getShiny()Z"))
    private boolean shadowmons$purifiedIcon(Pokemon shown, Pokemon pokemon, boolean isOpposing,
                                            class_332 context, int x, int y, int mouseX, int mouseY) {
        // The opposing tile puts the icon 8 pixels further right; both sides share the 33.5
        // vertical offset.
        PurifiedIcon.draw(context, shown, x + (isOpposing ? 146.5 : 138.5), y + 33.5);
        // Uses the redirected receiver, not the method's own pokemon argument, so the icon matches
        // the Pokémon whose shiny flag was read.
        return shown.getShiny();
    }
}
