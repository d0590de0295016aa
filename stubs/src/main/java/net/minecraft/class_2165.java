// Stand-in for Minecraft's CommandOutput (class_2165), for running the mods without the game.
package net.minecraft;

/** Whatever command feedback can be sent to: a player, the console. */
public interface class_2165 {
    /** sendMessage */
    void method_43496(class_2561 message);
}
