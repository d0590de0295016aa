// Stand-in for Minecraft's BossBar (class_1259), for running the mods without the game.
package net.minecraft;

import java.util.UUID;

/** A bar at the top of the screen: its name, how full it is, its colour and style. */
public abstract class class_1259 {
    private final UUID uuid;
    protected class_2561 name;
    protected float percent = 1.0f;
    protected class_1260 color;
    protected class_1261 style;

    protected class_1259(UUID uuid, class_2561 name, class_1260 color, class_1261 style) {
        this.uuid = uuid;
        this.name = name;
        this.color = color;
        this.style = style;
    }

    /** setName */
    public void method_5413(class_2561 name) { this.name = name; }

    /** setPercent */
    public void method_5408(float percent) { this.percent = percent; }

    /** BossBar.Color */
    public enum class_1260 {
        /** RED */
        field_5784,
        /** YELLOW */
        field_5782
    }

    /** BossBar.Style */
    public enum class_1261 {
        /** PROGRESS */
        field_5795
    }
}
