// Stand-in for Minecraft's ColorHelper (class_5253), for running the mods without the game.
package net.minecraft;

public final class class_5253 {
    private class_5253() {
    }

    /** ColorHelper.Abgr: colours packed alpha, blue, green, red from the high byte down */
    public static final class class_8045 {
        private class_8045() {
        }

        /** getAlpha */
        public static int method_48342(int abgr) { return abgr >>> 24; }

        /** getRed */
        public static int method_48345(int abgr) { return abgr & 0xFF; }

        /** getGreen */
        public static int method_48346(int abgr) { return abgr >> 8 & 0xFF; }

        /** getBlue */
        public static int method_48347(int abgr) { return abgr >> 16 & 0xFF; }

        /** getAbgr */
        public static int method_48344(int a, int b, int g, int r) { return (a & 0xFF) << 24 | (b & 0xFF) << 16 | (g & 0xFF) << 8 | r & 0xFF; }
    }
}
