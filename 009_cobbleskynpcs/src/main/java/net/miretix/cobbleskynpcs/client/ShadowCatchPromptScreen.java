/*
 * Shows a centred panel with a heading, species name, earned ball count and wrapped reason lines,
 * plus one button that sends StartCatch to the server. Init runs layout() first, which sets the
 * panel width and the wrapped lines; panelHeight(), the button position and render all read those.
 * Nothing is drawn behind the panel.
 */
package net.miretix.cobbleskynpcs.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.miretix.cobbleskynpcs.net.NpcNet;

/**
 * Pre-catch prompt: shows the heading, species, earned ball count and reason lines in a panel,
 * with a Continue button that asks the server to start the catch.
 */
public final class ShadowCatchPromptScreen extends class_437 {
    /**
     * MIN_W is the narrowest the panel may be, and PAD is the side padding. BASE_H is the height
     * without reason lines, and LINE_H is the step per wrapped line.
     */
    private static final int MIN_W = 260;
    private static final int PAD = 14;
    private static final int BASE_H = 90;
    private static final int LINE_H = 11;

    private final String heading;
    private final String speciesName;
    private final int nameColor;
    private final boolean shiny;
    private final int balls;
    private final List<String> lines;

    /**
     * Stays empty until layout() runs in init, so panelHeight() gives BASE_H before then.
     */
    private List<class_5481> wrapped = List.of();
    private int panelW = MIN_W;

    public ShadowCatchPromptScreen(String heading, String speciesName, int nameColor,
                                   boolean shiny, int balls, List<String> lines) {
        super(class_2561.method_43470(heading));
        this.heading = heading;
        this.speciesName = speciesName;
        this.nameColor = nameColor;
        this.shiny = shiny;
        this.balls = balls;
        // A null list becomes empty, so layout and rendering need no null checks.
        this.lines = lines == null ? List.of() : lines;
    }

    private int panelHeight() {
        // The extra 10 px holds the divider and its gap; for example, 3 wrapped lines give 90 + 10
        // + 33 = 133.
        return BASE_H + (wrapped.isEmpty() ? 0 : 10 + wrapped.size() * LINE_H);
    }

    private void layout() {
        int widest = Math.max(field_22793.method_27525(headingText()),
                Math.max(field_22793.method_27525(nameText()), field_22793.method_27525(ballsText())));
        for (String line : lines) {
            widest = Math.max(widest, field_22793.method_1727(line));
        }
        // Widest plus 28 px, capped at the screen width minus 20, but never under 260. For
        // example, widest 300 on a 400 px screen gives 328.
        panelW = Math.max(MIN_W, Math.min(widest + PAD * 2, field_22789 - 20));
        List<class_5481> out = new ArrayList<>();
        // Wrapping to the inner width keeps the text inside the padding. Init runs again on
        // resize, so the layout is rebuilt then.
        for (String line : lines) {
            out.addAll(field_22793.method_1728(class_2561.method_43470(line), panelW - PAD * 2));
        }
        wrapped = out;
    }

    private class_2561 headingText() {
        return class_2561.method_43470("\u00A7a\u00A7l" + heading);
    }

    private class_2561 nameText() {
        return class_2561.method_43470((shiny ? "\u00A7e\u2605 " : "") + speciesName);
    }

    private class_2561 ballsText() {
        return class_2561.method_43470("\u00A7fYou earned \u00A7e" + balls + " \u00A7fPremier Ball"
                + (balls == 1 ? "" : "s"));
    }

    @Override
    protected void method_25426() {
        layout();
        int cx = field_22789 / 2;
        // The 200 px button sits 30 px above the panel's bottom edge, inside the BASE_H area.
        int bottom = field_22790 / 2 + panelHeight() / 2;
        method_37063(class_4185.method_46430(
                        class_2561.method_43470("\u00A7fContinue to Catch"),
                        b -> ClientPlayNetworking.send(new NpcNet.StartCatch()))
                .method_46434(cx - 100, bottom - 30, 200, 20)
                .method_46431());
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float delta) {
        // Draws no background; the panel sits over whatever is behind it.
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        int cx = field_22789 / 2;
        int panelH = panelHeight();
        int top = field_22790 / 2 - panelH / 2;
        g.method_25294(cx - panelW / 2, top, cx + panelW / 2, top + panelH, 0xE0101018);
        g.method_49601(cx - panelW / 2, top, panelW, panelH, 0xFF3A3A4A);

        g.method_27534(field_22793, headingText(), cx, top + 12, 0xFFFFFF);
        g.method_27534(field_22793, nameText(), cx, top + 30, nameColor);
        g.method_27534(field_22793, ballsText(), cx, top + 48, 0xFFFFFF);

        // The reason block starts below the ball line. The divider is drawn 4 px above it, and the
        // text starts 4 px lower.
        int y = top + 66;
        if (!wrapped.isEmpty()) {
            g.method_25294(cx - panelW / 2 + 12, y - 4, cx + panelW / 2 - 12, y - 3, 0xFF3A3A4A);
            y += 4;
            for (class_5481 line : wrapped) {
                g.method_35719(field_22793, line, cx, y, 0xFFFFFF);
                y += LINE_H;
            }
        }
        // Calling super last draws the button over the panel fill.
        super.method_25394(g, mx, my, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
