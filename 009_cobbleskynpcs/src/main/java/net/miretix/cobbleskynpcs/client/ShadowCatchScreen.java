package net.miretix.cobbleskynpcs.client;

import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.gui.summary.widgets.ModelWidget;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;
import net.miretix.cobbleskynpcs.net.NpcNet;
import org.lwjgl.glfw.GLFW;

/**
 * NPC catch screen: the creature model, a shrinking accuracy ring to throw at, and the animated
 * ball. The client sends the throw quality; the server replies with the result and shake count,
 * which play out before the outcome is revealed.
 */
public final class ShadowCatchScreen extends class_437 {
    /** Throw-target ring radii (px), outer to inner. {@link #qualityAt} maps the shrinking
     *  ring's radius at the moment of the throw to a throw quality. */
    private static final int R_TARGET = 50;
    private static final int R_GREEN  = 32;
    private static final int R_ORANGE = 18;
    private static final int R_RED    = 9;
    /**
     * One full shrink from R_TARGET to 0 takes 14 ticks, then the ring restarts from the outside.
     */
    private static final int SHRINK_TICKS = 14;    // ticks for the target ring to shrink to the centre
    private static final int THROW_TICKS = 8;       // ticks for the ball to fly to the creature
    /** Each shake wobbles for SHAKE_ACTIVE ticks, then rests for SHAKE_PAUSE. */
    private static final int SHAKE_ACTIVE = 15;
    private static final int SHAKE_PAUSE = 10;
    /**
     * 25 ticks per shake; three shakes plus throw and settle give 8 + 75 + 10 = 93 ticks.
     */
    private static final int SHAKE_TICKS = SHAKE_ACTIVE + SHAKE_PAUSE;
    private static final int STAR_COUNT = 16;
    private static final int STAR_LIFE = 28;
    /**
     * Matches closeIn on a catch, so "Gotcha!" shows until the screen closes itself.
     */
    private static final int CATCH_HOLD = 46;
    private static final int ESCAPE_HOLD = 40;

    // Berry bar slots.
    private static final int BOX_W = 40;
    private static final int BOX_H = 22;
    private static final int BOX_SLOT = 46;
    // Ticks after opening before a shiny's star burst plays and the title gains its stars.
    private static final int SHINY_TELL_TICKS = 10;
    private static final int CALLOUT_TICKS = 16;     // how long the Nice/Great/Excellent floats
    private static final int SETTLE_TICKS = 10;      // pause after the shakes before the result shows

    private static final int COL_BALL_TOP = 0xFFF4F4F4;
    private static final int COL_BALL_BOTTOM = 0xFFE2E2E2;
    private static final int COL_BALL_BAND = 0xFFD8443C;
    private static final int COL_GREEN = 0xFF43C46B;
    private static final int COL_ORANGE = 0xFFE8922B;
    private static final int COL_RED = 0xFFD8443C;
    private static final int COL_RING = 0xFFFFFFFF;

    private final String speciesId;
    private final String speciesName;
    private final int nameColor;
    private final boolean shiny;
    private ModelWidget model;
    private boolean shinyTold;

    private int ballsLeft;
    /**
     * Null here means no form aspect; blank input is normalised to null in the constructor.
     */
    private final String aspect; // null = no form aspect; applied so the fought/caught form shows

    private int tick;
    private int ringTick;
    private boolean aiming = true;     // a throw is armed
    private boolean over;              // server said done (caught or fled)
    private int resultTick;            // ticks left on the current outcome display
    private boolean animating;         // playing out a throw's shakes before revealing the outcome
    private int animTick;
    private int pendingShakes;
    private boolean pendingCaught;
    private boolean pendingOver;
    private int pendingBalls;
    private int pendingQuality;        // the landed throw's quality, for the callout while the shakes play
    private final float[] starX = new float[STAR_COUNT];
    private final float[] starY = new float[STAR_COUNT];
    private final float[] starVx = new float[STAR_COUNT];
    private final float[] starVy = new float[STAR_COUNT];
    private int starTick = -1;
    private int closeIn = -1;
    private boolean caughtDone, fledDone;

    // Berries: the server's counts for display, and `armed` = the berry readied for the next
    // throw, or -1 for none.
    private int razz, candied;
    private int armed = -1;

    public ShadowCatchScreen(String speciesId, String speciesName, int balls, int nameColor, boolean shiny,
                             String aspect) {
        super(class_2561.method_43470("Catch " + speciesName));
        this.speciesId = speciesId;
        this.speciesName = speciesName;
        this.ballsLeft = balls;
        this.nameColor = nameColor;
        this.shiny = shiny;
        this.aspect = aspect == null || aspect.isBlank() ? null : aspect;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // A resize after a catch re-runs init; skipping here keeps the model from coming back
        // where the ball sits.
        if (caughtDone) return;
        // A namespaced id is looked up by identifier, a bare name by species name.
        class_2960 id = speciesId.contains(":") ? class_2960.method_12829(speciesId) : null;
        Species species = id != null
                ? PokemonSpecies.INSTANCE.getByIdentifier(id)
                : PokemonSpecies.INSTANCE.getByName(speciesId);
        // With an unknown species the screen still works, just with no model.
        if (species == null) {
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] catch screen: species '{}' not found", speciesId);
            return;
        }
        // Apply the shiny and form aspects so the model shows the right form.
        Set<String> aspects = new HashSet<>();
        if (shiny) aspects.add("shiny");
        if (aspect != null && !aspect.isBlank()) aspects.add(aspect.trim());
        RenderablePokemon renderable = new RenderablePokemon(species, aspects, class_1799.field_8037);
        int box = 74;
        model = new ModelWidget(field_22789 / 2 - box / 2, 34, box, box,
                renderable, 2.0F, 35.0F, 0.0, false, false, 13);
        method_37063(model);
    }

    // ── layout (all derived from the live window size) ──────────────────────

    private int centreY() { return field_22790 / 2 + 24; }

    /**
     * 46 px under the target ring leaves space for the ball-count line drawn at R_TARGET + 14.
     */
    private int trayY() { return centreY() + R_TARGET + 46; }

    /**
     * Slot 0 sits one slot left of centre and slot 1 starts at the centre.
     */
    private int boxX(int i) { return field_22789 / 2 - BOX_SLOT + i * BOX_SLOT; }

    private float ringRadius(float partialTick) {
        // The modulo repeats the shrink; e.g. ringTick 7 gives t = 0.5, so the radius is 25 px.
        float t = ((ringTick + partialTick) % SHRINK_TICKS) / SHRINK_TICKS;
        return class_3532.method_16439(t, R_TARGET, 0);
    }

    /**
     * A smaller radius gives a better throw: 9 or less is 3, up to 18 is 2, up to 32 is 1, else 0.
     */
    private NpcNet.CatchThrow qualityAt(float radius) {
        if (radius <= R_RED) return new NpcNet.CatchThrow(3);
        if (radius <= R_ORANGE) return new NpcNet.CatchThrow(2);
        if (radius <= R_GREEN) return new NpcNet.CatchThrow(1);
        return new NpcNet.CatchThrow(0);
    }

    // ── tick ─────────────────────────────────────────────────────────────────

    @Override
    public void method_25393() {
        tick++;
        // The ring only advances while aiming, so it holds still while a throw awaits its reply.
        if (aiming) ringTick++;

        if (animating) {
            animTick++;
            if (animTick >= animLength()) {
                animating = false;
                reveal();
            }
            // While animating, star motion, close countdown and result timer are all frozen.
            return;
        }

        if (shiny && !shinyTold && tick >= SHINY_TELL_TICKS) {
            shinyTold = true;
            burstStars();
        }

        if (starTick >= 0) {
            starTick++;
            for (int i = 0; i < STAR_COUNT; i++) {
                starX[i] += starVx[i]; starY[i] += starVy[i]; starVy[i] += 0.12F;
            }
            if (starTick > STAR_LIFE) starTick = -1;
        }
        // The screen closes automatically once the catch or escape hold runs out.
        if (closeIn > 0 && --closeIn == 0) { method_25419(); return; }
        if (resultTick > 0) resultTick--;
    }

    private void burstStars() {
        starTick = 0;
        for (int i = 0; i < STAR_COUNT; i++) {
            // The small offset on odd stars, with speeds cycling through three values, breaks up
            // the even ring.
            double a = Math.PI * 2 * i / STAR_COUNT + (i % 2) * 0.2;
            float speed = 2.1F + (i % 3) * 0.5F;
            starX[i] = 0; starY[i] = 0;
            starVx[i] = (float) Math.cos(a) * speed;
            // A negative vy bias sends stars upward first; the gravity added each tick pulls them
            // back down.
            starVy[i] = (float) Math.sin(a) * speed - 0.8F;
        }
    }

    /**
     * Total ticks until reveal(); e.g. 2 shakes give 8 + 50 + 10 = 68.
     */
    private int animLength() { return THROW_TICKS + pendingShakes * SHAKE_TICKS + SETTLE_TICKS; }

    private void reveal() {
        ballsLeft = pendingBalls;
        over = pendingOver;
        if (pendingCaught) {
            caughtDone = true;
            // The model is dropped as a caught creature is shown as the ball at the centre.
            if (model != null) { method_37066(model); model = null; } // the ball covers the spot
            resultTick = CATCH_HOLD;
            burstStars();
            closeIn = CATCH_HOLD;
            return;
        }
        if (pendingOver) {              // broke free
            fledDone = true;
            resultTick = ESCAPE_HOLD;
            closeIn = ESCAPE_HOLD;
            return;
        }
        // not over: back to aiming
        resultTick = 0;
        aiming = true;
        // Restarts the shrink at full size so each new aim begins from the outer ring.
        ringTick = 0;
    }

    /** The callout for how good the just-landed throw was (null for a plain one). */
    private String calloutText() {
        return switch (pendingQuality) {
            case 3 -> "Excellent!";
            case 2 -> "Great!";
            case 1 -> "Nice!";
            default -> null;
        };
    }

    private int calloutColor() {
        return switch (pendingQuality) {
            case 3 -> COL_RED;
            case 2 -> COL_ORANGE;
            case 1 -> COL_GREEN;
            default -> 0xFFB0B6C0;
        };
    }

    private void doThrow() {
        // Only throwable while aiming: no ball to throw during a shake animation, a wait, a toss
        // already in flight, after the creature is caught/gone, or once out of balls.
        if (animating || !aiming || over || ballsLeft <= 0) return;
        // Quality comes from the ring as drawn this frame, using partial tick, so it matches what
        // the player saw.
        NpcNet.CatchThrow payload = qualityAt(ringRadius(
                class_310.method_1551().method_60646().method_60637(false)));
        // Disarm until the server replies with the result.
        aiming = false;
        ClientPlayNetworking.send(payload);
    }

    /** Server's berry counts + which is armed next (or -1 = none). */
    public void onState(int razzCount, int candiedCount, int armedBerry) {
        this.razz = razzCount;
        this.candied = candiedCount;
        this.armed = armedBerry;
    }

    private void useBerry(int berry) {
        // Refused while a berry is already armed, so only one berry applies to each throw.
        if (over || caughtDone || animating || armed >= 0) return; // one berry per throw, mid-capture only
        ClientPlayNetworking.send(new NpcNet.UseBerry(berry));
    }

    /** Outcome of a throw: play the shakes before revealing it. */
    public void onResult(boolean caught, boolean finished, int ballsRemaining, int quality, int shakes) {
        pendingCaught = caught;
        pendingOver = finished;
        pendingBalls = ballsRemaining;
        pendingQuality = quality;
        // Clamped to 0–3; the shake count fixes the animation length, so an unbounded value would
        // stall the reveal.
        pendingShakes = class_3532.method_15340(shakes, 0, 3);
        animating = true;
        animTick = 0;
        // Also turns off aiming in case the result arrives in some other state, keeping the ring
        // hidden during playback.
        aiming = false;
        // method_25393() plays out the animation, then reveal() shows the result/re-arms.
    }

    // ── input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button != 0) return super.method_25402(mx, my, button);
        // A berry slot: a single click uses that berry instead of throwing.
        if (!over && !caughtDone && my >= trayY() && my <= trayY() + BOX_H) {
            for (int i = 0; i < 2; i++) {
                if (mx >= boxX(i) && mx <= boxX(i) + BOX_W) { useBerry(i); return true; }
            }
        }
        doThrow();
        return true;
    }

    @Override
    public boolean method_25404(int key, int scancode, int modifiers) {
        if (key == GLFW.GLFW_KEY_SPACE) { doThrow(); return true; }
        // Berry hotkeys: 1 = Razz, 2 = Candied.
        if (key == GLFW.GLFW_KEY_1) { useBerry(0); return true; }
        if (key == GLFW.GLFW_KEY_2) { useBerry(1); return true; }
        return super.method_25404(key, scancode, modifiers);
    }

    // ── render ─────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 g, int mx, int my, float partialTick) {
        super.method_25394(g, mx, my, partialTick);
        int cx = field_22789 / 2;
        int scene = centreY();

        // Species name over the creature, with star markers once the shiny tell has played.
        if (!caughtDone) {
            // Stars only appear after the delayed shiny tell, not as soon as the screen opens.
            String title = (shiny && shinyTold) ? "§e★ §r" + speciesName + " §e★" : speciesName;
            g.method_25300(field_22793, title, cx, 20, nameColor);
        }

        // ── accuracy rings + the thrown ball ──
        if (!animating && !caughtDone && !fledDone) {
            ring(g, cx, scene, R_TARGET, COL_RING, 2);
            ring(g, cx, scene, R_GREEN, COL_GREEN, 2);
            ring(g, cx, scene, R_ORANGE, COL_ORANGE, 2);
            ring(g, cx, scene, R_RED, COL_RED, 2);
        }
        if (aiming && !over) {
            // The shrinking target ring (white) — without it there's nothing to aim at.
            float radius = ringRadius(partialTick);
            ring(g, cx, scene, Math.round(radius), COL_RING, 2);
        }

        // Once caught, a still ball stays at the centre in place of the model.
        if (caughtDone && !animating) drawBallAt(g, cx, scene, 11);

        // The animating ball — flying up to the centre, then shaking there.
        if (animating) {
            drawBall(g, cx, scene, partialTick);
            // Just-landed quality callout, floating above the ball while the shakes play.
            String callout = calloutText();
            if (callout != null && animTick < CALLOUT_TICKS) {
                g.method_25300(field_22793, callout, cx, scene - R_TARGET + 6, calloutColor());
            }
        }

        // Shiny sparkle: at the creature's centre while encountering (model top 34 + half its
        // 74 px box), at the ball while it shakes or once caught.
        if (starTick >= 0) {
            // 71 is the model's vertical centre: top 34 plus half of the 74 px box.
            drawStars(g, cx, (caughtDone || animating) ? scene : 71);
        }

        if (fledDone) g.method_25300(field_22793, "§6" + speciesName + " §cfled!", cx, scene - 4, 0xFFFFFFFF);

        if (resultTick > 0 && caughtDone) {
            g.method_25300(field_22793, "§a§lGotcha!", cx, scene - R_TARGET - 36, 0xFF7EE787);
        }

        // Premier Ball count, as last reported by the server.
        if (!caughtDone) {
            String count = ballsLeft > 0 ? "§e" + ballsLeft : "§c0";
            g.method_25300(field_22793, "§fPremier Balls: " + count, cx, scene + R_TARGET + 14, 0xFFFFFFFF);
        }

        // Berry bar: click a slot or press 1/2 to use a berry.
        if (!caughtDone) {
            int tray = trayY();
            g.method_25300(field_22793, "§7Using a Berry increases catch rate.", cx, tray - 13, 0xFFFFFFFF);
            berryBox(g, boxX(0), tray, RAZZ, razz, armed == 0);
            berryBox(g, boxX(1), tray, CANDIED, candied, armed == 1);
        }
    }

    private static final class_1799 RAZZ = new class_1799(CobblemonItems.RAZZ_BERRY);
    private static final class_1799 CANDIED = new class_1799(CobblemonItems.CANDIED_BERRY);

    /**
     * The armed parameter shadows the field; the caller passes the check for this slot.
     */
    private void berryBox(class_332 g, int x, int y, class_1799 stack, int count, boolean armed) {
        // Border: bright when armed, normal when stocked, dim when empty.
        int border = armed ? 0xFFFFD764 : (count > 0 ? 0xFF4A5058 : 0xFF2A2E34);
        g.method_25294(x, y, x + BOX_W, y + BOX_H, 0xC0101418);
        g.method_25294(x, y, x + BOX_W, y + 1, border);
        g.method_25294(x, y + BOX_H - 1, x + BOX_W, y + BOX_H, border);
        g.method_25294(x, y, x + 1, y + BOX_H, border);
        g.method_25294(x + BOX_W - 1, y, x + BOX_W, y + BOX_H, border);
        g.method_51427(stack, x + 3, y + 3);
        g.method_51433(field_22793, (count > 0 ? "§f" : "§8") + "x" + count, x + 22, y + 8, 0xFFFFFFFF, false);
    }

    /** The thrown ball: rises from below to the centre, then wobbles once per shake. */
    private void drawBall(class_332 g, int cx, int scene, float partialTick) {
        float t = animTick + partialTick;
        int radius = 11;
        float x = cx, y = scene;
        if (t < THROW_TICKS) {
            // k goes 0 to 1 over the throw, so the ball rises from 70 px under the centre to the
            // centre.
            float k = t / THROW_TICKS;
            y = scene + (1 - k) * 70.0F;
        } else {
            float st = t - THROW_TICKS;
            float shakeSpan = pendingShakes * SHAKE_TICKS;
            if (st < shakeSpan) {
                float within = st % SHAKE_TICKS;
                // Damped wobble during the active part of each shake, still through the pause.
                if (within < SHAKE_ACTIVE) {
                    float p = within / SHAKE_ACTIVE;
                    float damp = 1 - p;
                    // Three sideways swings and five vertical bobs per shake, both fading to zero
                    // by its end.
                    x = cx + (float) Math.sin(p * Math.PI * 6) * (4.5f * damp);
                    y = scene + (float) Math.sin(p * Math.PI * 10) * (1.6f * damp);
                }
            }
        }
        drawBallAt(g, Math.round(x), Math.round(y), radius);
    }

    /** A Premier Ball at (bx,by): white body, red band and button rim. */
    private static void drawBallAt(class_332 g, int bx, int by, int radius) {
        disc(g, bx, by, radius, COL_BALL_BOTTOM);            // light grey bottom half
        halfDisc(g, bx, by, radius, COL_BALL_TOP, true);     // white top half
        g.method_25294(bx - radius, by - 1, bx + radius + 1, by + 2, COL_BALL_BAND); // red band
        g.method_25294(bx - 3, by - 3, bx + 4, by + 4, COL_BALL_BAND);  // centre button ring
        g.method_25294(bx - 2, by - 2, bx + 3, by + 3, COL_BALL_BOTTOM);  // centre button fill
    }

    /** Sparkle burst: four-point stars fanning out, fading and falling over STAR_LIFE. */
    private void drawStars(class_332 g, int cx, int cy) {
        float life = starTick / (float) STAR_LIFE;
        int alpha = (int) (255 * Math.max(0f, 1f - life));
        // A nearly transparent burst is skipped, so a fading burst stops drawing slightly before
        // STAR_LIFE.
        if (alpha <= 8) return;
        int gold = (alpha << 24) | 0xFFD764;
        int white = (alpha << 24) | 0xFFFFFF;
        for (int i = 0; i < STAR_COUNT; i++) {
            int x = cx + Math.round(starX[i]);
            int y = cy + Math.round(starY[i]);
            int arm = life < 0.5f ? 3 : 2;
            g.method_25294(x - arm, y, x + arm + 1, y + 1, gold);
            g.method_25294(x, y - arm, x + 1, y + arm + 1, gold);
            g.method_25294(x, y, x + 1, y + 1, white);
        }
    }

    private static void disc(class_332 g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of the row at dy; e.g. r 11, dy 5 gives round(√96) = 10, a 21 px row.
            int dx = (int) Math.round(Math.sqrt((double) r * r - (double) dy * dy));
            g.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /** Half disc: top = rows above centre, else below (the centre row in both). */
    private static void halfDisc(class_332 g, int cx, int cy, int r, int color, boolean top) {
        for (int dy = -r; dy <= r; dy++) {
            if (top ? dy > 0 : dy < 0) continue;
            int dx = (int) Math.round(Math.sqrt((double) r * r - (double) dy * dy));
            g.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    private static void ring(class_332 g, int cx, int cy, int radius, int color, int thickness) {
        if (radius <= 0) return;
        // At least 48 points, and 6 per pixel of radius, so big rings draw without gaps.
        int steps = Math.max(48, radius * 6);
        for (int i = 0; i < steps; i++) {
            double a = Math.PI * 2 * i / steps;
            int x = cx + (int) Math.round(Math.cos(a) * radius);
            int y = cy + (int) Math.round(Math.sin(a) * radius);
            g.method_25294(x, y, x + thickness, y + thickness, color);
        }
    }

    @Override
    public void method_25419() {
        // Tells the server the catch is over whenever the screen closes, by hand or by timer.
        ClientPlayNetworking.send(new NpcNet.CatchDone());
        super.method_25419();
    }

    @Override
    public boolean method_25421() { return false; }
    @Override
    public boolean method_25422() { return false; }
}
