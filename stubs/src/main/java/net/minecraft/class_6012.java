// Stand-in for Minecraft's Pool (class_6012), for running the mods without the game.
package net.minecraft;

import java.util.List;

/** A list of weighted entries to pick from. */
public final class class_6012<E> {
    private final List<E> entries;

    private class_6012(List<E> entries) { this.entries = List.copyOf(entries); }

    /** of */
    public static <E> class_6012<E> method_34988(List<E> entries) { return new class_6012<>(entries); }

    /** getEntries */
    public List<E> method_34994() { return entries; }
}
