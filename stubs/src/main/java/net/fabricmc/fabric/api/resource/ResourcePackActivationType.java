// Stand-in for Fabric API's ResourcePackActivationType, for running the mods without the game.
package net.fabricmc.fabric.api.resource;

public enum ResourcePackActivationType {
    NORMAL,
    DEFAULT_ENABLED,
    ALWAYS_ENABLED
}
