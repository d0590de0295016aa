// Stand-in for Minecraft's NetherFortressGenerator (class_3390), for running the mods without the game.
package net.minecraft;

public final class class_3390 {
    private class_3390() {
    }

    /** NetherFortressGenerator.BridgeCrossing: a piece of a Nether fortress, facing one way */
    public static class class_3391 extends class_3443 {
        private final class_2350 orientation;

        public class_3391(int chainLength, class_3341 boundingBox, class_2350 orientation) {
            super(chainLength, boundingBox);
            this.orientation = orientation;
        }

        @Override
        public String toString() { return "BridgeCrossing{" + field_15315 + ", " + orientation + "}"; }
    }
}
