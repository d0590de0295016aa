/*
 * Runs a client-side catch minigame for one raid Pokémon. A white ring shrinks over and over
 * around fixed coloured zones, and a left click or Space turns its current radius into a quality
 * from 0 to 3, which is sent to the server. The screen then waits. onResult stores the server's
 * verdict in pending fields and starts a throw-and-shake animation, and only when that animation
 * ends does reveal copy the verdict into the visible state: balls, caught or fled. Berry counts
 * and the armed berry go through onState and useBerry, and the per-tick method drives all timing,
 * including the shiny star burst and the timed close that notifies the server.
 */
package net.miretix.pokeraids.client;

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
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.miretix.pokeraids.PokeRaids;
import net.miretix.pokeraids.net.PokeRaidsNet;

/**
 * The raid catch throw-prompt: a ring shrinks around a fixed target, and the
 * throw quality depends on the ring's radius at the moment you throw (click or Space).
 */
public final class RaidCatchScreen extends class_437 {
    /** Ring radii in GUI pixels. */
    private static final int R_TARGET = 50;
    /**
     * Zone thresholds that qualityAt checks with <=, innermost first: a radius up to 7 is quality
     * 3, up to 18 is 2, up to 32 is 1, and anything larger is 0.
     */
    private static final int R_GREEN = 32;
    private static final int R_ORANGE = 18;
    private static final int R_RED = 7;
    /**
     * One full shrink from R_TARGET to zero takes 14 ticks, after which the ring starts again at
     * full size.
     */
    private static final int SHRINK_TICKS = 14;
    private static final int RESULT_TICKS = 26;
    private static final int THROW_TICKS = 8;
    private static final int SHAKE_ACTIVE = 15;
    private static final int SHAKE_PAUSE = 10;
    /**
     * Each shake cycle is 15 ticks of wobble followed by 10 still ticks, and animLength multiplies
     * this by the shake count.
     */
    private static final int SHAKE_TICKS = RaidCatchScreen.SHAKE_ACTIVE + RaidCatchScreen.SHAKE_PAUSE;
    private static final int STAR_COUNT = 16;
    /**
     * Stars move for this many ticks after a burst, and drawStars fades them linearly over the
     * same span.
     */
    private static final int STAR_LIFE = 28;
    /**
     * Ticks the catch or flee message stays up before the screen closes itself.
     */
    private static final int CATCH_HOLD = 46;
    private static final int ESCAPE_HOLD = 40;
    private static final int BOX_W = 40;
    private static final int BOX_H = 22;
    /**
     * Spacing between the left edges of the berry boxes, and also the gap from the bottom of the
     * target ring to the tray.
     */
    private static final int BOX_SLOT = 46;
    /**
     * Delay after opening before a shiny target gets its star burst and starred title.
     */
    private static final int SHINY_TELL_TICKS = 10;
    /**
     * The quality callout shows only during the first 16 ticks of the throw animation.
     */
    private static final int CALLOUT_TICKS = 16;
    /**
     * Still ticks after the last shake before reveal runs.
     */
    private static final int SETTLE_TICKS = 10;
    private static final int COL_BALL_TOP = -2077877;
    private static final int COL_BALL_BOTTOM = -1250068;
    private static final int COL_BALL_BAND = -15066598;
    private static final int COL_GREEN = -12336021;
    private static final int COL_ORANGE = -1535445;
    private static final int COL_RED = -2603972;
    private static final int COL_RING = 0xFFFFFFFF;
    private final String speciesId;
    private final String speciesName;
    private final int basePercent;
    private final int nameColor;
    private final boolean shiny;
    private ModelWidget model;
    private boolean shinyTold;
    /**
     * Displayed ball count. It is updated only in reveal, so it lags the server until the
     * animation finishes.
     */
    private int ballsLeft;
    private int tick;
    /**
     * Advances only while throwing. ringRadius derives the live radius from it, and it is reset to
     * 0 whenever a new throw is offered.
     */
    private int ringTick;
    /**
     * True while the shrinking ring is live and a throw is accepted. doThrow and onResult clear
     * it, and reveal or the end of the result countdown sets it again.
     */
    private boolean throwing = true;
    /**
     * Copied from the server's finished flag in reveal; it blocks further throws and berry use.
     */
    private boolean over;
    private int resultTick;
    private String resultText = "";
    private int resultColor = 0xFFFFFFFF;
    private boolean animating;
    private int animTick;
    /**
     * The pending fields hold the last onResult until the animation ends. pendingShakes is clamped
     * to 0..3 and sets the animation length.
     */
    private int pendingShakes;
    private boolean pendingCaught;
    private boolean pendingOver;
    private int pendingBalls;
    private int pendingQuality;
    /** Star arrays are sized to STAR_COUNT. */
    private final float[] starX = new float[STAR_COUNT];
    private final float[] starY = new float[STAR_COUNT];
    private final float[] starVx = new float[STAR_COUNT];
    private final float[] starVy = new float[STAR_COUNT];
    /**
     * -1 means no burst is active; otherwise it counts the ticks since the burst.
     */
    private int starTick = -1;
    /**
     * Countdown to closing the screen. Any value of 0 or below means no close is scheduled.
     */
    private int closeIn = -1;
    private boolean caughtDone;
    private boolean fledDone;
    /**
     * Berry counts and armed slot as last pushed by the server through onState. armed -1 means no
     * berry is armed.
     */
    private int razz;
    private int candied;
    private int armed = -1;
    private final String aspect;

    public RaidCatchScreen(String speciesId, String speciesName, int balls, int basePercent, int nameColor,
            boolean shiny, String aspect) {
        super(class_2561.method_43470("Catch " + speciesName));
        this.speciesId = speciesId;
        this.speciesName = speciesName;
        this.ballsLeft = balls;
        this.basePercent = basePercent;
        this.nameColor = nameColor;
        this.shiny = shiny;
        // A blank or null aspect string is stored as null, so the model setup skips parsing it.
        this.aspect = aspect != null && !aspect.isBlank() ? aspect : null;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // If the lookup fails, the screen still works but has no model widget. reveal checks model
        // for null before removing it.
        Species speciesData = PokemonSpecies.getByName(this.speciesId);
        if (speciesData == null) {
            PokeRaids.LOGGER.warn("[PokeRaids] catch screen: species '{}' not found by getByName", this.speciesId);
            return;
        }
        Set<String> aspects = new HashSet<String>();
        if (this.shiny) {
            aspects.add("shiny");
        }
        if (this.aspect != null && !this.aspect.isBlank()) {
            // Each token is "key" or "key=value"; yes/true values count as a bare key.
            for (String part : this.aspect.trim().split("\\s+")) {
                int eq = part.indexOf(61);
                String key = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                if (eq < 0 || value.equals("yes") || value.equals("true")) {
                    aspects.add(key);
                    continue;
                }
                // A mega_evolution token contributes only its value, so mega_evolution=x adds x,
                // while any other pair such as form=y becomes form-y.
                if (key.equals("mega_evolution")) {
                    aspects.add(value);
                    continue;
                }
                aspects.add(key + "-" + value);
            }
        }
        RenderablePokemon renderable = new RenderablePokemon(speciesData, aspects, class_1799.field_8037);
        // The 74-pixel model box is centred horizontally, 34 pixels from the top.
        int box = 74;
        this.model = new ModelWidget(this.field_22789 / 2 - box / 2, 34, box, box, renderable, 2.0f, 35.0f, 0.0, false, false, 13);
        this.method_37063(this.model);
    }

    /**
     * Centre of every ring. The ball, the text and the tray are all placed as offsets from it.
     */
    private int centreY() {
        return this.field_22790 / 2 + 24;
    }

    /**
     * Top of the berry tray: ring centre + 50 + 46, so 96 pixels below the centre.
     */
    private int trayY() {
        return this.centreY() + R_TARGET + BOX_SLOT;
    }

    /**
     * Slot 0 starts 46 px left of the middle and slot 1 at the middle. On a 320-wide screen that
     * gives x 114..154 and 160..200, the same bounds the click test uses.
     */
    private int boxX(int i) {
        return this.field_22789 / 2 - BOX_SLOT + i * BOX_SLOT;
    }

    /**
     * Adds partialTick for smooth drawing and wraps with %, so the radius repeats every 14 ticks.
     * For example, ringTick 7 gives t = 0.5 and a radius of 25, which qualityAt grades 1.
     */
    private float ringRadius(float partialTick) {
        float t = (this.ringTick + partialTick) % SHRINK_TICKS / SHRINK_TICKS;
        return class_3532.method_16439(t, R_TARGET, 0.0f);
    }

    /**
     * Maps a radius to a throw payload, checking the smallest zone first so each radius gets the
     * best quality it qualifies for; for example, a radius of 5 returns 3.
     */
    private PokeRaidsNet.CatchThrow qualityAt(float radius) {
        if (radius <= R_RED) {
            return new PokeRaidsNet.CatchThrow(3);
        }
        if (radius <= R_ORANGE) {
            return new PokeRaidsNet.CatchThrow(2);
        }
        if (radius <= R_GREEN) {
            return new PokeRaidsNet.CatchThrow(1);
        }
        return new PokeRaidsNet.CatchThrow(0);
    }

    /**
     * While the throw animation plays, this returns right after advancing animTick. Stars, the
     * close countdown and the result countdown therefore stay frozen until reveal runs, on the
     * tick animTick reaches animLength.
     */
    public void method_25393() {
        ++this.tick;
        if (this.throwing) {
            ++this.ringTick;
        }
        if (this.animating) {
            ++this.animTick;
            if (this.animTick >= this.animLength()) {
                this.animating = false;
                this.reveal();
            }
            return;
        }
        // Fires once per screen, and only after the animation guard above, so it waits out any
        // running animation.
        if (this.shiny && !this.shinyTold && this.tick >= SHINY_TELL_TICKS) {
            this.shinyTold = true;
            this.burstStars();
        }
        if (this.starTick >= 0) {
            ++this.starTick;
            for (int i = 0; i < STAR_COUNT; ++i) {
                this.starX[i] += this.starVx[i];
                this.starY[i] += this.starVy[i];
                // Gravity: each tick adds 0.12 to the downward velocity, so the stars arc back
                // down.
                this.starVy[i] += 0.12f;
            }
            if (this.starTick > STAR_LIFE) {
                this.starTick = -1;
            }
        }
        // The pre-decrement closes the screen on the tick closeIn reaches zero, and closing also
        // sends CatchDone through the close override.
        if (this.closeIn > 0 && --this.closeIn == 0) {
            this.method_25419();
            return;
        }
        // When the result countdown ends and the encounter is not over, a fresh shrink begins from
        // full size.
        if (this.resultTick > 0 && --this.resultTick == 0 && !this.over) {
            this.throwing = true;
            this.ringTick = 0;
        }
    }

    /**
     * Spreads 16 stars evenly around a circle. Odd indices are nudged by 0.2 radians, speeds cycle
     * through 2.1, 2.6 and 3.1, and an upward kick of 0.8 makes the burst rise before it falls.
     */
    private void burstStars() {
        this.starTick = 0;
        for (int i = 0; i < STAR_COUNT; ++i) {
            double angle = Math.PI * 2 * i / STAR_COUNT + i % 2 * 0.2;
            float speed = 2.1f + i % 3 * 0.5f;
            this.starX[i] = 0.0f;
            this.starY[i] = 0.0f;
            this.starVx[i] = (float)Math.cos(angle) * speed;
            this.starVy[i] = (float)Math.sin(angle) * speed - 0.8f;
        }
    }

    /**
     * For example, 2 shakes give 8 + 2*25 + 10 = 68 ticks, and 0 shakes give 18.
     */
    private int animLength() {
        return THROW_TICKS + this.pendingShakes * RaidCatchScreen.SHAKE_TICKS + SETTLE_TICKS;
    }

    /**
     * Applies the pending result in priority order. A catch removes the model, shows Gotcha with
     * stars and schedules a close. Otherwise a finished encounter marks the Pokémon as fled and
     * schedules a close. Otherwise throwing resumes at once.
     */
    private void reveal() {
        this.ballsLeft = this.pendingBalls;
        this.over = this.pendingOver;
        if (this.pendingCaught) {
            this.caughtDone = true;
            if (this.model != null) {
                this.method_37066(this.model);
                this.model = null;
            }
            this.resultText = "Gotcha!";
            this.resultColor = -8460409;
            this.resultTick = CATCH_HOLD;
            this.burstStars();
            this.closeIn = CATCH_HOLD;
            return;
        }
        if (this.pendingOver) {
            this.fledDone = true;
            this.resultTick = ESCAPE_HOLD;
            this.closeIn = ESCAPE_HOLD;
            return;
        }
        this.resultText = "";
        this.resultTick = 0;
        this.throwing = true;
        this.ringTick = 0;
    }

    /**
     * Quality 0, or any value outside 1..3, yields null, which render treats as no callout.
     */
    private String calloutText() {
        switch (this.pendingQuality) {
            case 3: {
                return "Excellent!";
            }
            case 2: {
                return "Great!";
            }
            case 1: {
                return "Nice!";
            }
        }
        return null;
    }

    /**
     * Gives each quality the colour of the ring zone it was thrown in.
     */
    private int calloutColor() {
        switch (this.pendingQuality) {
            case 3: {
                return COL_RED;
            }
            case 2: {
                return COL_ORANGE;
            }
            case 1: {
                return COL_GREEN;
            }
        }
        return -5196096;
    }

    /**
     * Grades the ring at the whole tick without partial time, so the graded radius can differ
     * slightly from the drawn one. throwing is cleared before sending, so repeated input cannot
     * send a second throw before onResult arrives.
     */
    private void doThrow() {
        if (this.animating || !this.throwing || this.over || this.ballsLeft <= 0) {
            return;
        }
        PokeRaidsNet.CatchThrow payload = this.qualityAt(this.ringRadius(0.0f));
        this.throwing = false;
        ClientPlayNetworking.send(payload);
    }

    /**
     * Fed with the server's berry counts and armed slot; the tray is redrawn from these values on
     * the next frame.
     */
    public void onState(int razzCount, int candiedCount, int armedBerry) {
        this.razz = razzCount;
        this.candied = candiedCount;
        this.armed = armedBerry;
    }

    /**
     * Refused once a berry is armed (armed >= 0), while animating, or after the encounter ends.
     * The server decides the outcome and replies through onState.
     */
    private void useBerry(int ordinal) {
        if (this.over || this.caughtDone || this.animating || this.armed >= 0) {
            return;
        }
        ClientPlayNetworking.send(new PokeRaidsNet.UseBerry(ordinal));
    }

    /**
     * Only buffers the server's verdict. Nothing visible changes apart from the animation
     * starting, until reveal runs.
     */
    public void onResult(boolean caught, boolean finished, int ballsRemaining, int quality, int shakes) {
        this.pendingCaught = caught;
        this.pendingOver = finished;
        this.pendingBalls = ballsRemaining;
        this.pendingQuality = quality;
        this.pendingShakes = class_3532.method_15340(shakes, 0, 3);
        this.animating = true;
        this.animTick = 0;
        this.throwing = false;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button != 0) {
            return super.method_25402(mx, my, button);
        }
        // A left click inside the tray row over one of the two boxes uses that berry. Any other
        // left click attempts a throw, and every left click is reported as handled.
        if (!this.over && !this.caughtDone && my >= this.trayY() && my <= this.trayY() + BOX_H) {
            for (int i = 0; i < 2; ++i) {
                if (!(mx >= this.boxX(i)) || !(mx <= this.boxX(i) + BOX_W)) continue;
                this.useBerry(i);
                return true;
            }
        }
        this.doThrow();
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Space throws, keys 49 and 50 use berry slots 0 and 1, and all other keys fall through.
        if (key == 32) {
            this.doThrow();
            return true;
        }
        if (key == 49) {
            this.useBerry(0);
            return true;
        }
        if (key == 50) {
            this.useBerry(1);
            return true;
        }
        return super.method_25404(key, scan, mods);
    }

    @Override
    public void method_25394(class_332 graphics, int mx, int my, float partial) {
        super.method_25394(graphics, mx, my, partial);
        int cx = this.field_22789 / 2;
        int cy = this.centreY();
        if (!this.caughtDone) {
            String title = this.shiny && this.shinyTold ? "\u00a7e\u2605 \u00a7r" + this.speciesName + " \u00a7e\u2605" : this.speciesName;
            graphics.method_25300(this.field_22793, title, cx, 20, this.nameColor);
        }
        // The zone rings are hidden during the animation and after either outcome.
        if (!this.animating && !this.caughtDone && !this.fledDone) {
            RaidCatchScreen.ring(graphics, cx, cy, R_TARGET, COL_RING, 2);
            RaidCatchScreen.ring(graphics, cx, cy, R_GREEN, COL_GREEN, 2);
            RaidCatchScreen.ring(graphics, cx, cy, R_ORANGE, COL_ORANGE, 2);
            RaidCatchScreen.ring(graphics, cx, cy, R_RED, COL_RED, 2);
        }
        // The live ring uses partial time, so it shrinks smoothly between ticks.
        if (this.throwing && !this.over) {
            float r = this.ringRadius(partial);
            RaidCatchScreen.ring(graphics, cx, cy, Math.round(r), COL_RING, 2);
        }
        // After a catch, the ball stays drawn at the centre in place of the removed model.
        if (this.caughtDone && !this.animating) {
            RaidCatchScreen.drawBallAt(graphics, cx, cy, 11);
        }
        if (this.animating) {
            this.drawBall(graphics, cx, cy, partial);
            String callout = this.calloutText();
            if (callout != null && this.animTick < CALLOUT_TICKS) {
                graphics.method_25300(this.field_22793, callout, cx, cy - R_TARGET + 6, this.calloutColor());
            }
        }
        if (this.starTick >= 0) {
            // Before a catch and outside the animation, stars burst at y 71, around the model;
            // otherwise they burst from the ring centre.
            this.drawStars(graphics, cx, !this.caughtDone && !this.animating ? 71 : cy);
        }
        if (this.fledDone) {
            graphics.method_25300(this.field_22793, "\u00a76" + this.speciesName + " \u00a7cfled!", cx, cy - 4, -1);
        }
        if (this.resultTick > 0 && !this.fledDone) {
            if (this.caughtDone) {
                // The catch message is drawn high, at cy - 86, above where the title was.
                graphics.method_25300(this.field_22793, "\u00a7a\u00a7lGotcha!", cx, cy - 86, -8460409);
            } else {
                graphics.method_25300(this.field_22793, this.resultText, cx, cy - 4, this.resultColor);
            }
        }
        if (!this.caughtDone) {
            // The count turns to a zero in a different colour when no balls remain.
            String count = this.ballsLeft > 0 ? "\u00a7e" + this.ballsLeft : "\u00a7c0";
            graphics.method_25300(this.field_22793, "\u00a7fPremier Balls: " + count, cx, cy + R_TARGET + 14, -1);
        }
        if (!this.caughtDone) {
            int trayY = this.trayY();
            graphics.method_25300(this.field_22793, "\u00a77Using a Berry increases catch rate.", cx, trayY - 13, -1);
            this.berryBox(graphics, this.boxX(0), trayY, RAZZ, this.razz, this.armed == 0);
            this.berryBox(graphics, this.boxX(1), trayY, CANDIED, this.candied, this.armed == 1);
        }
    }

    /**
     * Shared item stacks, built once and drawn in the berry boxes on every frame.
     */
    private static final class_1799 RAZZ = new class_1799(CobblemonItems.RAZZ_BERRY);
    private static final class_1799 CANDIED = new class_1799(CobblemonItems.CANDIED_BERRY);

    /**
     * Fills a translucent background, then draws four 1-pixel edges. Their colour marks the armed
     * slot, a slot with stock, or an empty slot, in that priority, and the count text is dimmed at
     * zero.
     */
    private void berryBox(class_332 graphics, int x, int y, class_1799 stack, int count, boolean isArmed) {
        int border = isArmed ? -10396 : (count > 0 ? -11906984 : -14012876);
        graphics.method_25294(x, y, x + BOX_W, y + BOX_H, -1072688104);
        graphics.method_25294(x, y, x + BOX_W, y + 1, border);
        graphics.method_25294(x, y + BOX_H - 1, x + BOX_W, y + BOX_H, border);
        graphics.method_25294(x, y, x + 1, y + BOX_H, border);
        graphics.method_25294(x + BOX_W - 1, y, x + BOX_W, y + BOX_H, border);
        graphics.method_51427(stack, x + 3, y + 3);
        graphics.method_51433(this.field_22793, (count > 0 ? "\u00a7f" : "\u00a78") + "x" + count, x + 22, y + 8, -1, false);
    }

    /**
     * Derives the ball position from animTick + partial. During the first 8 ticks it rises
     * linearly from 70 px below the centre. In each shake cycle, the first 15 ticks wobble with
     * sines that fade to zero: 3 horizontal cycles of 4.5 px and 5 vertical cycles of 1.6 px. The
     * ball is still for the rest of the cycle and through the settle time.
     */
    private void drawBall(class_332 graphics, int cx, int cy, float partial) {
        float t = this.animTick + partial;
        int radius = 11;
        float x = cx;
        float y = cy;
        if (t < THROW_TICKS) {
            float k = t / THROW_TICKS;
            y = cy + (1.0f - k) * 70.0f;
        } else {
            float st = t - THROW_TICKS;
            float shakeSpan = this.pendingShakes * RaidCatchScreen.SHAKE_TICKS;
            if (st < shakeSpan) {
                float within = st % RaidCatchScreen.SHAKE_TICKS;
                if (within < SHAKE_ACTIVE) {
                    float p = within / SHAKE_ACTIVE;
                    float damp = 1.0f - p;
                    x = cx + (float)Math.sin(p * Math.PI * 6.0) * 4.5f * damp;
                    y = cy + (float)Math.sin(p * Math.PI * 10.0) * 1.6f * damp;
                }
            }
        }
        RaidCatchScreen.drawBallAt(graphics, Math.round(x), Math.round(y), radius);
    }

    /**
     * Layers a bottom-coloured disc, a top-coloured upper half, a 3-pixel band across the middle,
     * and a 7x7 band-coloured square with a 5x5 bottom-coloured centre.
     */
    private static void drawBallAt(class_332 graphics, int bx, int by, int radius) {
        RaidCatchScreen.disc(graphics, bx, by, radius, COL_BALL_BOTTOM);
        RaidCatchScreen.halfDisc(graphics, bx, by, radius, COL_BALL_TOP, true);
        graphics.method_25294(bx - radius, by - 1, bx + radius + 1, by + 2, COL_BALL_BAND);
        graphics.method_25294(bx - 3, by - 3, bx + 4, by + 4, COL_BALL_BAND);
        graphics.method_25294(bx - 2, by - 2, bx + 3, by + 3, COL_BALL_BOTTOM);
    }

    /**
     * Alpha falls from 255 toward 0 over STAR_LIFE, and once it drops to 8 or below nothing is
     * drawn. Each star is a plus with 3-pixel arms in the first half of its life and 2-pixel arms
     * after that, with a white centre pixel.
     */
    private void drawStars(class_332 graphics, int cx, int cy) {
        float life = (float)this.starTick / STAR_LIFE;
        int alpha = (int)(255.0f * Math.max(0.0f, 1.0f - life));
        if (alpha <= 8) {
            return;
        }
        int gold = alpha << 24 | 0xFFD764;
        int white = alpha << 24 | 0xFFFFFF;
        for (int i = 0; i < STAR_COUNT; ++i) {
            int x = cx + Math.round(this.starX[i]);
            int y = cy + Math.round(this.starY[i]);
            int arm = life < 0.5f ? 3 : 2;
            graphics.method_25294(x - arm, y, x + arm + 1, y + 1, gold);
            graphics.method_25294(x, y - arm, x + 1, y + arm + 1, gold);
            graphics.method_25294(x, y, x + 1, y + 1, white);
        }
    }

    /**
     * Fills one 1-pixel row per dy with half-width round(sqrt(r² - dy²)); for example, r 11 and dy
     * 5 give sqrt(96), rounded to 10.
     */
    private static void disc(class_332 graphics, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; ++dy) {
            int dx = (int)Math.round(Math.sqrt((double)r * r - dy * dy));
            graphics.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /**
     * Uses the same rows as disc but keeps only dy <= 0 for the top half or dy >= 0 for the
     * bottom, so the centre row belongs to both.
     */
    private static void halfDisc(class_332 graphics, int cx, int cy, int r, int color, boolean top) {
        for (int dy = -r; dy <= r; ++dy) {
            if (top ? dy <= 0 : dy >= 0) {
                int dx = (int)Math.round(Math.sqrt((double)r * r - dy * dy));
                graphics.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
            }
        }
    }

    /**
     * Plots squares of the given thickness at evenly spaced angles. Using max(48, 6 * radius)
     * points keeps large rings free of gaps; radius 50 gives 300 points. A non-positive radius
     * draws nothing, which covers the moment the live ring rounds to 0.
     */
    private static void ring(class_332 graphics, int cx, int cy, int radius, int color, int thickness) {
        if (radius <= 0) {
            return;
        }
        int steps = Math.max(48, radius * 6);
        for (int i = 0; i < steps; ++i) {
            double a = Math.PI * 2 * i / steps;
            int x = cx + (int)Math.round(Math.cos(a) * radius);
            int y = cy + (int)Math.round(Math.sin(a) * radius);
            graphics.method_25294(x, y, x + thickness, y + thickness, color);
        }
    }

    @Override
    public void method_25419() {
        ClientPlayNetworking.send(new PokeRaidsNet.CatchDone());
        super.method_25419();
    }

    public boolean method_25421() {
        return false;
    }
}
