// Stand-in for Minecraft's WalkTarget (class_4142), for running the mods without the game.
package net.minecraft;

/** Where a mob walks to, how fast, and how near is near enough. */
public class class_4142 {
    private final class_4115 lookTarget;
    private final float speed;
    private final int completionRange;

    public class_4142(class_4115 lookTarget, float speed, int completionRange) {
        this.lookTarget = lookTarget;
        this.speed = speed;
        this.completionRange = completionRange;
    }

    @Override
    public String toString() { return "WalkTarget{" + lookTarget + ", speed " + speed + ", within " + completionRange + "}"; }
}
