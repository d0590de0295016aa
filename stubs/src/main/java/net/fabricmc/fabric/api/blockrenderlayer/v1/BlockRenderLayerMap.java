// Stand-in for Fabric API's BlockRenderLayerMap, for running the mods without the game.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import net.minecraft.class_1921;
import net.minecraft.class_2248;

/** Which layer a block is drawn in; the stand-in client draws no blocks, so nothing keeps it. */
public interface BlockRenderLayerMap {
    BlockRenderLayerMap INSTANCE = (block, renderLayer) -> { };

    void putBlock(class_2248 block, class_1921 renderLayer);
}
