/*
 * On client start, registers a resource pack bundled inside this mod, identified by MODID plus
 * "allthemons", displayed as "AllTheMons" and always enabled.
 */
package net.miretix.cobblesky.allthemons;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class CobbleSkyAllTheMons implements ClientModInitializer {

    public static final String MODID = "cobblesky_allthemons";

    @Override
    public void onInitializeClient() {
        // orElseThrow aborts client initialization when no loaded mod has the id MODID, so that
        // constant must match the mod's declared id.
        ResourceManagerHelper.registerBuiltinResourcePack(
                class_2960.method_60655(MODID, "allthemons"),
                FabricLoader.getInstance().getModContainer(MODID).orElseThrow(),
                class_2561.method_43470("AllTheMons"),
                ResourcePackActivationType.ALWAYS_ENABLED
        );
    }

}
