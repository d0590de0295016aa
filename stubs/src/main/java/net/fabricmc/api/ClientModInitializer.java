// Stand-in for Fabric Loader's ClientModInitializer, for running the mods without the game.
package net.fabricmc.api;

/** A mod's "client" entrypoint, run on the client only. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
