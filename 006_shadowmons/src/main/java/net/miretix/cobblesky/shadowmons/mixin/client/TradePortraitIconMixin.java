/*
 * Adds the portrait icon to each side of the trade screen. The getShiny call inside
 * renderPokemonInfo is redirected, and the handler receives the checked Pokemon followed by that
 * method's own arguments. Its real result is returned unchanged.
 */
package net.miretix.cobblesky.shadowmons.mixin.client;

import com.cobblemon.mod.common.client.gui.trade.TradeGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_332;
import net.miretix.cobblesky.shadowmons.client.PortraitIcon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = TradeGUI.class, remap = false)
public abstract class TradePortraitIconMixin {
    // Draws the icon over the portrait and keeps the original shiny check result.
    @Redirect(method = "renderPokemonInfo", at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/pokemon/Pokemon;getShiny()Z"))
    private boolean shadowmons$portraitIcon(Pokemon shown, Pokemon pokemon, boolean isOpposing, class_332 context, int x, int y, int mouseX, int mouseY) {
        // Opposing portraits sit 8 pixels further right. For x = 100 the icon goes at 246.5,
        // against 238.5 for the player's own side.
        PortraitIcon.draw(context, shown, x + (isOpposing ? 146.5 : 138.5), y + 33.5);
        return shown.getShiny();
    }
}
