// Stand-in for Fabric Loader's ModMetadata, for running the mods without the game.
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();

    String getName();
}
