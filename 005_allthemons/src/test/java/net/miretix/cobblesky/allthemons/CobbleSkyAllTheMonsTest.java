/*
 * Starts and stops a server on a temporary run folder, then checks that Fabric's first built-in
 * resource pack is this mod's AllTheMons pack, always enabled and owned by its mod container.
 */
package net.miretix.cobblesky.allthemons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class CobbleSkyAllTheMonsTest {
    @Test
    void clientStartRegistersTheBuiltInPack(@TempDir Path run) {
        StandInServer.start(run, true).stop();

        // Index 0 relies on this mod's pack being the first built-in pack registered while the
        // server above started.
        ResourceManagerHelper.BuiltinPack pack = ResourceManagerHelper.builtinPacks().get(0);
        assertEquals("cobblesky_allthemons:allthemons", pack.id().toString());
        assertEquals("AllTheMons", pack.name().getString());
        assertEquals(ResourcePackActivationType.ALWAYS_ENABLED, pack.activation());
        assertEquals(CobbleSkyAllTheMons.MODID, pack.container().getMetadata().getId());
    }
}
