// Stand-in for Fabric Loader's ModInitializer, for running the mods without the game.
package net.fabricmc.api;

/** A mod's "main" entrypoint, run on the server and the client. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
