// Stand-in for Minecraft's StatusEffectInstance (class_1293), for running the mods without the game.
package net.minecraft;

/** A status effect on an entity: its kind, remaining ticks (-1 for ever) and amplifier. */
public class class_1293 {
    final class_6880<class_1291> type;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean showParticles;
    private boolean showIcon;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles,
            boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    /** getDuration */
    public int method_5584() { return duration; }

    /** Stand-in: takes over a stronger, or an equal and longer, instance of the same effect (the game's upgrade). */
    boolean upgrade(class_1293 that) {
        boolean changed = false;
        if (that.amplifier > amplifier || that.amplifier == amplifier && duration != -1
                && (that.duration == -1 || that.duration > duration)) {
            amplifier = that.amplifier;
            duration = that.duration;
            changed = true;
        }
        if (that.ambient != ambient || that.showParticles != showParticles || that.showIcon != showIcon) {
            ambient = that.ambient;
            showParticles = that.showParticles;
            showIcon = that.showIcon;
            changed = true;
        }
        return changed;
    }

    /** Stand-in: one tick; whether the effect is still active after it. */
    boolean tick() {
        if (duration > 0) duration--;
        return duration != 0;
    }
}
