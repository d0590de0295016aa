// Stand-in for Minecraft's ServerChunkLoadingManager (class_3898), for running the mods without the game.
package net.minecraft;

import java.util.List;

public class class_3898 {
    /** sendChunkBiomePackets: no client of the stand-in keeps chunks, so there is no one to send them to */
    public void method_49421(List<class_2818> chunks) {
    }
}
