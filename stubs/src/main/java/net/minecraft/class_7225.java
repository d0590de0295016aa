// Stand-in for Minecraft's RegistryWrapper (class_7225), for running the mods without the game.
package net.minecraft;

public interface class_7225<T> {
    /** RegistryWrapper.WrapperLookup: the registries that saved data is read and written with. */
    interface class_7874 {
        /** Stand-in: the one lookup of the running game. */
        class_7874 STANDIN = new class_7874() { };
    }
}
