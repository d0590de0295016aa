// Stand-in for Minecraft's RegistryEntryList (class_6885), for running the mods without the game.
package net.minecraft;

/** Some registry entries, such as the items an item predicate accepts. */
public interface class_6885<T> extends Iterable<class_6880<T>> {
}
