// Stand-in for Minecraft's BlockPosLookTarget (class_4099), for running the mods without the game.
package net.minecraft;

/** The centre of a block, to look at or walk to. */
public class class_4099 implements class_4115 {
    private final class_2338 pos;

    public class_4099(class_2338 pos) { this.pos = pos.method_10062(); }

    @Override
    public String toString() { return "BlockPosTracker{" + pos + "}"; }
}
