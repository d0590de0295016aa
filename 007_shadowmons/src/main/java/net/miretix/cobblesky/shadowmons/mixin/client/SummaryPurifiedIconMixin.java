package net.miretix.cobblesky.shadowmons.mixin.client;

import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.miretix.cobblesky.shadowmons.client.PurifiedIcon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** 👼 on a purified Pokémon's summary screen. */
@Mixin(Summary.class)
public abstract class SummaryPurifiedIconMixin extends class_437 {

    /**
     * Needed only to satisfy the screen superclass; the mixin is never constructed itself.
     */
    protected SummaryPurifiedIconMixin(class_2561 title) { super(title); }

    /**
     * Hooks the getShiny() call inside the screen's render method to draw the
     * purified icon at that point, then returns the real shiny value.
     */
    @Redirect(method = "method_25394",
            at = @At(value = "INVOKE",
                     target = "Lcom/cobblemon/mod/common/pokemon/Pokemon;getShiny()Z",
                     remap = false))
    private boolean shadowmons$purifiedIcon(Pokemon pokemon, class_332 context, int mouseX, int mouseY, float delta) {
        // The summary panel is 331 by 161, centred: a 431-wide screen gives guiLeft 50.
        int guiLeft = (this.field_22789 - 331) / 2;
        int guiTop = (this.field_22790 - 161) / 2;
        // Offsets differ from the PC screen because the panel size and layout differ.
        PurifiedIcon.draw(context, pokemon, guiLeft + 7.5, guiTop + 33.5);
        // The real shiny value must still be returned or the shiny marker would change.
        return pokemon.getShiny();
    }
}
