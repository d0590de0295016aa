package net.miretix.cobblesky.shadowmons.mixin.client;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.miretix.cobblesky.shadowmons.client.PurifiedIcon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** 👼 on purified Pokémon in the PC screen. */
@Mixin(PCGUI.class)
public abstract class PCPurifiedIconMixin extends class_437 {

    /**
     * Needed only to satisfy the screen superclass; the mixin is never constructed itself.
     */
    protected PCPurifiedIconMixin(class_2561 title) { super(title); }

    /**
     * Hooks the getShiny() call inside the screen's render method to draw the
     * purified icon at that point, then returns the real shiny value.
     */
    @Redirect(method = "method_25394",
            at = @At(value = "INVOKE",
                     target = "Lcom/cobblemon/mod/common/pokemon/Pokemon;getShiny()Z",
                     remap = false))
    private boolean shadowmons$purifiedIcon(Pokemon pokemon, class_332 context, int mouseX, int mouseY, float delta) {
        // The 349 by 205 panel is centred: a 449-wide screen gives guiLeft 50.
        int guiLeft = (this.field_22789 - 349) / 2;
        int guiTop = (this.field_22790 - 205) / 2;
        // Drawn every time the render method asks for getShiny, so the icon tracks each Pokémon
        // the PC draws.
        PurifiedIcon.draw(context, pokemon, guiLeft + 7.5, guiTop + 28.5);
        // The real shiny value must still be returned or the shiny marker would change.
        return pokemon.getShiny();
    }
}
