// Stand-in for Fabric Loader's ModContainer, for running the mods without the game.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod: its fabric.mod.json and the folder or jar it comes from. */
public interface ModContainer {
    ModMetadata getMetadata();

    List<Path> getRootPaths();
}
