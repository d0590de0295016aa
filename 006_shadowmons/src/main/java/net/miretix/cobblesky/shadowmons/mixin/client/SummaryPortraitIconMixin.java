/*
 * Does the same for the summary screen. The render method's getShiny call is redirected so the
 * icon is drawn with that Pokemon, then the unchanged shiny result is returned. Extending
 * class_437 is only there to reach the screen's width and height fields.
 */
package net.miretix.cobblesky.shadowmons.mixin.client;

import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.miretix.cobblesky.shadowmons.client.PortraitIcon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Summary.class)
public abstract class SummaryPortraitIconMixin extends class_437 {
    protected SummaryPortraitIconMixin(class_2561 title) {
        super(title);
    }

    // Draws the icon over the portrait and keeps the original shiny check result.
    @Redirect(method = "method_25394", at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/pokemon/Pokemon;getShiny()Z", remap = false))
    private boolean shadowmons$portraitIcon(Pokemon pokemon, class_332 context, int mouseX, int mouseY, float delta) {
        // The panel is 331 by 161. A 480-high screen gives y = 319/2 = 159, which puts the icon's
        // top at 192.5.
        int x = (this.field_22789 - 331) / 2;
        int y = (this.field_22790 - 161) / 2;
        PortraitIcon.draw(context, pokemon, x + 7.5, y + 33.5);
        return pokemon.getShiny();
    }
}
