// Stand-in for Minecraft's RaycastContext (class_3959), for running the mods without the game.
package net.minecraft;

/** A segment to trace through the blocks of a world, against their collision shapes. */
public class class_3959 {
    final class_243 start;
    final class_243 end;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    /** RaycastContext.ShapeType: the collision shapes of blocks */
    public enum class_3960 {
        field_17558
    }

    /** RaycastContext.FluidHandling: fluids are passed through */
    public enum class_242 {
        field_1348
    }
}
