package net.miretix.pokeraids.client;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.miretix.pokeraids.net.PokeRaidsNet;

/**
 * Shown when a raid is defeated: the boss species, the Premier Balls earned and any extra lines,
 * plus a Continue button that asks the server to start the catch.
 *
 * Renders no backdrop of its own, so the panel floats over the world.
 */
public final class RaidCatchPromptScreen extends class_437 {

    private static final int PANEL_W = 260;
    private static final int BASE_H = 90;
    private static final int LINE_H = 11;

    private final String speciesName;
    private final int nameColor;
    private final boolean shiny;
    private final int balls;
    private final List<String> lines;

    public RaidCatchPromptScreen(String speciesName, int nameColor, boolean shiny, int balls, List<String> lines) {
        super(class_2561.method_43470("Raid Defeated"));
        this.speciesName = speciesName;
        this.nameColor = nameColor;
        this.shiny = shiny;
        this.balls = balls;
        // Null lines become an empty list, so panelHeight and render never need a null check.
        this.lines = lines == null ? List.of() : lines;
    }

    private int panelHeight() {
        // Lines add 10 pixels of padding plus 11 each; for example 3 lines give 90 + 10 + 33 =
        // 133.
        return BASE_H + (lines.isEmpty() ? 0 : 10 + lines.size() * LINE_H);
    }

    @Override
    protected void method_25426() {
        int cx = field_22789 / 2;
        // The button sits 30 pixels above the panel bottom, so it moves down as extra lines grow
        // the panel.
        int bottom = field_22790 / 2 + panelHeight() / 2;
        // Continue asks the server to start the catch.
        method_37063(class_4185.method_46430(class_2561.method_43470("§aContinue to Catch"),
                        btn -> ClientPlayNetworking.send(new PokeRaidsNet.StartCatch()))
                .method_46434(cx - 100, bottom - 30, 200, 20).method_46431());
    }

    /** Suppress vanilla's opaque backdrop; semi-transparent panels over the world show through. */
    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        // no-op: no backdrop rendered at all
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        int cx = field_22789 / 2;
        int panelH = panelHeight();
        // Top is computed the same way as bottom in init, keeping the button inside the drawn
        // panel.
        int top = field_22790 / 2 - panelH / 2;
        g.method_25294(cx - PANEL_W / 2, top, cx + PANEL_W / 2, top + panelH, 0xE0101018);
        g.method_49601(cx - PANEL_W / 2, top, PANEL_W, panelH, 0xFF3A3A4A);

        g.method_27534(this.field_22793, class_2561.method_43470("§a§lRAID DEFEATED"), cx, top + 12, 0xFFFFFF);

        String star = shiny ? "§e★ " : "";
        g.method_27534(this.field_22793,
                class_2561.method_43470(star + speciesName), cx, top + 30, nameColor);

        g.method_27534(this.field_22793,
                class_2561.method_43470("§fYou earned §e" + balls + " §fPremier Ball" + (balls == 1 ? "" : "s")),
                cx, top + 48, 0xFFFFFF);

        int y = top + 66;
        if (!lines.isEmpty()) {
            // A one-pixel divider, inset 12 pixels, separates the extra lines from the summary
            // text.
            g.method_25294(cx - PANEL_W / 2 + 12, y - 4, cx + PANEL_W / 2 - 12, y - 3, 0xFF3A3A4A);
            y += 4;
            for (String line : lines) {
                g.method_27534(this.field_22793, class_2561.method_43470(line), cx, y, 0xFFFFFF);
                y += LINE_H;
            }
            y += 2;
        }
        // Called last so the Continue button draws over the panel.
        super.method_25394(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        // With Esc disabled, Continue or a server-sent screen change are the ways to leave the
        // prompt.
        return false; // Esc does not close it
    }

    @Override
    public boolean method_25421() {
        return false; // does not pause the game
    }
}
