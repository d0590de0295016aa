// Stand-in for Minecraft's TextureManager (class_1060), for running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The textures the client knows, by identifier. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    /** registerTexture */
    public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); }
}
