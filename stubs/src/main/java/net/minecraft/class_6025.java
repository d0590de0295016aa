// Stand-in for Minecraft's Tameable (class_6025), for running the mods without the game.
package net.minecraft;

import java.util.UUID;

/** An entity with an owner. */
public interface class_6025 {
    /** getOwnerUuid */
    UUID method_6139();
}
