// Stand-in for Minecraft's GameStateChangeS2CPacket (class_2668), for running the mods without the game.
package net.minecraft;

/** A change of game state (weather, game mode, ...) sent to a client; the stand-in connection keeps it. */
public record class_2668(class_2668.class_5402 reason, float value) implements class_2596<Object> {
    /** RAIN_STOPPED */
    public static final class_5402 field_25647 = new class_5402(1);
    /** RAIN_GRADIENT_CHANGED */
    public static final class_5402 field_25652 = new class_5402(7);
    /** THUNDER_GRADIENT_CHANGED */
    public static final class_5402 field_25653 = new class_5402(8);

    /** GameStateChangeS2CPacket.Reason, by its wire id */
    public record class_5402(int id) {
    }
}
