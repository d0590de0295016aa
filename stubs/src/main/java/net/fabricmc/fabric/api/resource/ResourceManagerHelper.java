// Stand-in for Fabric API's ResourceManagerHelper: keeps each built-in pack registration, for running the mods without the game.
package net.fabricmc.fabric.api.resource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class ResourceManagerHelper {
    /** A built-in resource pack: its id, the mod that ships it, its shown name and how it is switched on. */
    public record BuiltinPack(class_2960 id, ModContainer container, class_2561 name,
                              ResourcePackActivationType activation) {
        @Override
        public String toString() {
            return id + " \"" + name.getString() + "\" " + activation + " from " + container.getMetadata().getId();
        }
    }

    private static final List<BuiltinPack> PACKS = new ArrayList<>();

    private ResourceManagerHelper() {
    }

    /** Registers the pack under {@code resourcepacks/<path>} of the mod; false when the mod has no such folder. */
    public static boolean registerBuiltinResourcePack(class_2960 id, ModContainer container, class_2561 displayName,
                                                      ResourcePackActivationType activationType) {
        for (Path root : container.getRootPaths()) {
            if (Files.isDirectory(root.resolve("resourcepacks").resolve(id.method_12832()))) {
                PACKS.add(new BuiltinPack(id, container, displayName, activationType));
                return true;
            }
        }
        return false;
    }

    /** Stand-in: the packs registered so far. */
    public static List<BuiltinPack> builtinPacks() { return PACKS; }
}
