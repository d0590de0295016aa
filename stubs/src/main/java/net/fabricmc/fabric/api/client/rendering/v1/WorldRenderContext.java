// Stand-in for Fabric API's WorldRenderContext, for running the mods without the game.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_9779;

/** What a world render hook draws with: the transforms, the camera and the frame's timing. */
public interface WorldRenderContext {
    class_4587 matrixStack();

    class_4184 camera();

    class_9779 tickCounter();
}
