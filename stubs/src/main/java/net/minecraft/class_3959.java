// Stand-in for Minecraft's RaycastContext (class_3959), for running the mods without the game.
package net.minecraft;

/** A segment to trace through the blocks of a world, against their collision shapes. */
public class class_3959 {
    final class_243 start;
    final class_243 end;
    final class_242 fluidHandling;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.fluidHandling = fluidHandling;
    }

    /** RaycastContext.ShapeType: the collision shapes (COLLIDER) or the outlines (OUTLINE) of blocks; both are the collision shape here */
    public enum class_3960 {
        field_17558, field_17559
    }

    /** RaycastContext.FluidHandling: fluids are passed through (NONE), or a fluid source stops the ray (SOURCE_ONLY) */
    public enum class_242 {
        field_1348, field_1345
    }
}
