// Stand-in for Minecraft's MemoryModuleType (class_4140), for running the mods without the game.
package net.minecraft;

/** A kind of thing a brain remembers. */
public class class_4140<U> {
    /** WALK_TARGET */
    public static final class_4140<class_4142> field_18445 = new class_4140<>("walk_target");

    private final String name;

    /** Stand-in: a memory type of a name. */
    public class_4140(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
