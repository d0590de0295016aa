// Stand-in for Minecraft's BlockPos (class_2338), for running the mods without the game.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    /** ofFloored */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** ofFloored */
    public static class_2338 method_49638(class_2374 pos) {
        return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215());
    }

    /** asLong: x in 26 bits, z in 26, y in 12, as the game packs them */
    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    /** toCenterPos */
    public class_243 method_46558() { return class_243.method_24953(this); }

    /** toImmutable */
    public class_2338 method_10062() { return this; }

    /** add */
    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }

    /** offset(direction) */
    public class_2338 method_10093(class_2350 direction) {
        class_2382 v = direction.vector();
        return method_10069(v.method_10263(), v.method_10264(), v.method_10260());
    }

    /** up */
    public class_2338 method_10084() { return method_10069(0, 1, 0); }

    /** up(n) */
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }

    /** down */
    public class_2338 method_10074() { return method_10069(0, -1, 0); }

    /** down(n) */
    public class_2338 method_10087(int n) { return method_10069(0, -n, 0); }

    /** BlockPos.Mutable: a position moved in place. */
    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }

        public class_2339(int x, int y, int z) { super(x, y, z); }

        /** set */
        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public class_2338 method_10062() { return new class_2338(x, y, z); }
    }
}
