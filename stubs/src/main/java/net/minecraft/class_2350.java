// Stand-in for Minecraft's Direction (class_2350), for running the mods without the game.
package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/** The six sides of a block: DOWN, UP, NORTH, SOUTH, WEST, EAST, each a unit step. */
public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1),
    field_11039(-1, 0, 0), field_11034(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    class_2350(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getOpposite */
    public class_2350 method_10153() { return values()[ordinal() ^ 1]; }

    /** Stand-in: the step this side goes, as a vector. */
    public class_2382 vector() { return new class_2382(x, y, z); }

    /** Direction.Axis: X, Y and Z */
    public enum class_2351 {
        field_11048, field_11052, field_11051
    }

    /** Direction.Type: HORIZONTAL is the four sides around a block. */
    public enum class_2353 implements Iterable<class_2350>, Predicate<class_2350> {
        field_11062;

        private static final List<class_2350> HORIZONTAL = List.of(field_11043, field_11034, field_11035, field_11039);

        @Override public Iterator<class_2350> iterator() { return HORIZONTAL.iterator(); }

        @Override public boolean test(class_2350 d) { return HORIZONTAL.contains(d); }
    }
}
