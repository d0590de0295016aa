// Stand-in for Minecraft's KeyBinding (class_304), for running the mods without the game.
package net.minecraft;

/** A key the player can press; each press is counted until the game reads it. */
public class class_304 {
    private final String translationKey;
    private int timesPressed;

    public class_304(String translationKey) { this.translationKey = translationKey; }

    /** wasPressed: true once for each press not yet read */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Stand-in: one press of the key, as the keyboard or mouse gives it. */
    public void press() { timesPressed++; }

    @Override public String toString() { return translationKey; }
}
