// Stand-in for Minecraft's BlockStateParticleEffect (class_2388), for running the mods without the game.
package net.minecraft;

/** A particle showing a block state. */
public class class_2388 implements class_2394 {
    private final class_2396<class_2388> type;
    private final class_2680 state;

    public class_2388(class_2396<class_2388> type, class_2680 state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public String toString() { return type + " " + state; }
}
