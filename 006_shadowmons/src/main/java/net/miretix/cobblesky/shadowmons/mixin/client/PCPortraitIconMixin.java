/*
 * Puts a portrait icon on the PC screen by taking over the render method's shiny check. That
 * check's Pokemon goes to PortraitIcon.draw at a spot worked out from the centred panel, and the
 * real shiny value is then returned so the screen renders as before.
 */
package net.miretix.cobblesky.shadowmons.mixin.client;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.miretix.cobblesky.shadowmons.client.PortraitIcon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(PCGUI.class)
public abstract class PCPortraitIconMixin extends class_437 {
    protected PCPortraitIconMixin(final class_2561 title) {
        super(title);
    }

    // Draws the icon over the portrait and keeps the original shiny check result.
    @Redirect(method = "method_25394", at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/pokemon/Pokemon;getShiny()Z", remap = false))
    private boolean shadowmons$portraitIcon(Pokemon pokemon, class_332 context, int mouseX, int mouseY, float delta) {
        // Centres a 349-wide panel. On an 854-wide screen, (854-349)/2 = 252 after integer
        // division, so the icon's left edge sits at 259.5.
        int x = (this.field_22789 - 349) / 2;
        int y = (this.field_22790 - 205) / 2;
        PortraitIcon.draw(context, pokemon, x + 7.5, y + 28.5);
        return pokemon.getShiny();
    }
}
