// Stand-in for Minecraft's LoreComponent (class_9290), for running the mods without the game.
package net.minecraft;

import java.util.List;

/** The lore lines shown under an item's name; comp_2400 is lines. */
public record class_9290(List<class_2561> comp_2400) {
    /** DEFAULT */
    public static final class_9290 field_49340 = new class_9290(List.of());

    public class_9290 {
        comp_2400 = List.copyOf(comp_2400);
    }
}
