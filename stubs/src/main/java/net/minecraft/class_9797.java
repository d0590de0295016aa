// Stand-in for Minecraft's Portal (class_9797), for running the mods without the game.
package net.minecraft;

/** A block that sends entities to another world. */
public interface class_9797 {
    /** createTeleportTarget: where an entity in the portal at a position goes, or null */
    class_5454 method_60770(class_3218 world, class_1297 entity, class_2338 pos);
}
