/*
 * Takes over the Summary screen's info panel for any Pokémon the client knows as an egg. A
 * cancellable injection at the head of the panel's render method checks EggClientState for a tier.
 * Non-eggs return straight away and get the normal panel. For eggs, the injection cancels the real
 * render and repaints the panel background itself. It then draws six label rows, with the original
 * trainer as the only real value, and the steps-to-hatch count in the tier's colour. The shadowed
 * fields give it the widget's Pokémon and background texture.
 */
package net.miretix.cobbleskyeggs.mixin;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.info.InfoOneLineWidget;
import com.cobblemon.mod.common.client.gui.summary.widgets.screens.info.InfoWidget;
import com.cobblemon.mod.common.client.render.RenderHelperKt;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.LocalizationUtilsKt;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.miretix.cobbleskyeggs.client.EggClientState;
import net.miretix.cobbleskyeggs.egg.EggTier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The Summary info panel, opened on an egg.
 *
 * <p>The entire panel is replaced with one that shows every field but no data, plus the steps left
 * to hatch.</p>
 */
@Mixin(InfoWidget.class)
public abstract class InfoWidgetMixin {

    /**
     * Rows are stacked 15 pixels apart, so the six rows start at y, y+15 and so on up to y+75.
     */
    private static final int ROW_HEIGHT = 15;
    private static final int ROW_WIDGET_HEIGHT = 15;
    /**
     * Horizontal offset from the panel's left edge to the centre of the lower-left box.
     */
    private static final int LEFT_BOX_CENTRE = 34;
    /**
     * Grey RGB used for the "Steps to Hatch" label.
     */
    private static final int LABEL = 0x8C8C8C;

    /**
     * remap = false because these are Cobblemon field names rather than Minecraft ones.
     */
    @Shadow(remap = false)
    @Final
    private Pokemon pokemon;

    @Shadow(remap = false)
    @Final
    private static class_2960 infoBaseResource;

    @Inject(method = "method_48579", at = @At("HEAD"), cancellable = true)
    private void cobbleskyeggs$eggPanel(class_332 context, int mouseX, int mouseY, float partialTicks,
                                        CallbackInfo ci) {
        EggTier tier = EggClientState.tierOf(pokemon);
        if (tier == null) {
            return;
        }
        // Cancelling comes only after the tier check, so only eggs lose the original panel.
        ci.cancel(); // never render the real panel over an egg

        // The double cast is needed because this class is not an InfoWidget at compile time; at
        // runtime the mixin is merged into InfoWidget.
        InfoWidget self = (InfoWidget) (Object) this;
        int x = self.method_46426();
        int y = self.method_46427();
        int w = self.method_25368();
        int h = self.method_25364();

        // Repaint the panel's background.
        GuiUtilsKt.blitk(context.method_51448(), infoBaseResource, x, y, h, w, 0, 0, w, h, 0, 1, 1, 1, 1, true, 1.0F);

        // Six rows. Every field, no data - only the original trainer is shown.
        String ot = pokemon.getOriginalTrainerName() == null ? "" : pokemon.getOriginalTrainerName();
        // The trainer row shows an empty string when no trainer name is set.
        row(context, mouseX, mouseY, partialTicks, x, y, w, "ui.info.pokedex_number", "????");
        row(context, mouseX, mouseY, partialTicks, x, y + ROW_HEIGHT, w, "ui.info.species", "Unknown");
        row(context, mouseX, mouseY, partialTicks, x, y + ROW_HEIGHT * 2, w, "ui.info.type", "Unknown");
        row(context, mouseX, mouseY, partialTicks, x, y + ROW_HEIGHT * 3, w, "ui.info.original_trainer", ot);
        row(context, mouseX, mouseY, partialTicks, x, y + ROW_HEIGHT * 4, w, "ui.info.nature", "Unknown");
        row(context, mouseX, mouseY, partialTicks, x, y + ROW_HEIGHT * 5, w, "ui.info.ability", "Unknown");

        // Step counter, centred in the lower-left box.
        String steps = EggClientState.steps(pokemon);
        // The label sits at y+125 and the value 12 pixels lower. A null step count, meaning the
        // client has no count yet, shows "...".
        int boxCentre = x + LEFT_BOX_CENTRE;
        centred(context, class_2561.method_43470("Steps to Hatch"), boxCentre, y + 125, LABEL);
        centred(context, class_2561.method_43470(steps == null ? "..." : steps), boxCentre, y + 137, colour(tier));
    }

    /** One row: a label and an aligned value, nothing else. */
    private static void row(class_332 context, int mouseX, int mouseY, float partialTicks,
                            int x, int y, int width, String labelKey, String value) {
        // A fresh row widget is built and drawn on every frame; nothing is kept between frames.
        InfoOneLineWidget line = new InfoOneLineWidget(x, y, width, ROW_WIDGET_HEIGHT,
                LocalizationUtilsKt.lang(labelKey), class_2561.method_43470(value));
        line.method_25394(context, mouseX, mouseY, partialTicks);
    }

    private static void centred(class_332 context, class_5250 text, int x, int y, int colour) {
        RenderHelperKt.drawScaledText(context, null, text, x, y, 0.5f, 1, Integer.MAX_VALUE,
                colour, true, false, null, null);
    }

    /** The tier's colour as RGB, white when its formatting has none. */
    private static int colour(EggTier tier) {
        // The formatting's colour can be null, for a style code rather than a colour. The null
        // case falls back to white, 0xFFFFFF.
        Integer rgb = tier.colour().method_532();
        return rgb == null ? 0xFFFFFF : rgb;
    }
}
