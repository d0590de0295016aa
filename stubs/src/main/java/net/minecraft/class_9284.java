// Stand-in for Minecraft's FireworksComponent (class_9284), for running the mods without the game.
package net.minecraft;

import java.util.List;

/** A firework rocket's flight duration and explosions. */
public final class class_9284 {
    final int flightDuration;
    private final List<class_9283> explosions;

    public class_9284(int flightDuration, List<class_9283> explosions) {
        this.flightDuration = flightDuration;
        this.explosions = List.copyOf(explosions);
    }
}
