// Stand-in for Minecraft's NetherPortal (class_2424), for running the mods without the game.
package net.minecraft;

import java.util.Optional;

/** The opening of an obsidian frame, 2 to 21 blocks wide and 3 to 21 tall. */
public class class_2424 {
    private static final class_2960 OBSIDIAN = class_2960.method_60656("obsidian");
    private final class_1937 world;
    private final class_2338 lowerCorner;
    private final class_2350 right;
    private final int width;
    private final int height;

    private class_2424(class_1937 world, class_2338 lowerCorner, class_2350 right, int width, int height) {
        this.world = world;
        this.lowerCorner = lowerCorner;
        this.right = right;
        this.width = width;
        this.height = height;
    }

    /** getNewPortal: an empty frame around the position, along the axis first, then the other horizontal one */
    public static Optional<class_2424> method_30485(class_1937 world, class_2338 pos, class_2350.class_2351 axis) {
        Optional<class_2424> first = find(world, pos, axis == class_2350.class_2351.field_11051 ? class_2350.field_11035 : class_2350.field_11034);
        return first.isPresent() ? first : find(world, pos, axis == class_2350.class_2351.field_11051 ? class_2350.field_11034 : class_2350.field_11035);
    }

    private static Optional<class_2424> find(class_1937 world, class_2338 pos, class_2350 right) {
        class_2350 left = right.method_10153();
        // Only air counts as opening in this stub, where Minecraft also accepts fire inside the
        // frame.
        if (!world.method_8320(pos).method_26215()) return Optional.empty();
        class_2338 p = pos;
        for (int i = 0; i < 21 && world.method_8320(p.method_10074()).method_26215(); i++) p = p.method_10074();
        for (int i = 0; i < 21 && world.method_8320(p.method_10093(left)).method_26215(); i++) p = p.method_10093(left);
        int width = 1;
        while (width <= 21 && world.method_8320(at(p, right, width)).method_26215()) width++;
        int height = 1;
        while (height <= 21 && row(world, p.method_10086(height), right, width, false)) height++;
        boolean framed = width >= 2 && width <= 21 && height >= 3 && height <= 21
                && row(world, p.method_10074(), right, width, true) && row(world, p.method_10086(height), right, width, true);
        for (int y = 0; y < height && framed; y++) {
            framed = obsidian(world, p.method_10086(y).method_10093(left)) && obsidian(world, at(p.method_10086(y), right, width));
        }
        return framed ? Optional.of(new class_2424(world, p, right, width, height)) : Optional.empty();
    }

    /** Whether a row of the frame's width is all air, or all obsidian. */
    private static boolean row(class_1937 world, class_2338 start, class_2350 right, int width, boolean frame) {
        for (int i = 0; i < width; i++) {
            class_2338 p = at(start, right, i);
            if (frame ? !obsidian(world, p) : !world.method_8320(p).method_26215()) return false;
        }
        return true;
    }

    private static class_2338 at(class_2338 start, class_2350 right, int steps) {
        class_2382 v = right.vector();
        return start.method_10069(v.method_10263() * steps, 0, v.method_10260() * steps);
    }

    private static boolean obsidian(class_1937 world, class_2338 pos) {
        return OBSIDIAN.equals(class_7923.field_41175.method_10221(world.method_8320(pos).method_26204()));
    }

    /** createPortal: fills the opening with portal blocks */
    public void method_10363() {
        // Each block gets the portal's default state here, where Minecraft sets its axis property
        // to the frame's axis.
        class_2680 portal = class_7923.field_41175.method_10223(class_2960.method_60656("nether_portal")).method_9564();
        for (int y = 0; y < height; y++) {
            for (int i = 0; i < width; i++) world.method_8652(at(lowerCorner.method_10086(y), right, i), portal, 18);
        }
    }
}
