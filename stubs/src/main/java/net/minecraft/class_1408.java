// Stand-in for Minecraft's EntityNavigation (class_1408), for running the mods without the game.
package net.minecraft;

/** Where a mob is headed; the stand-in keeps the target but moves no one. */
public class class_1408 {
    protected final class_1308 entity;
    private class_243 target;

    public class_1408(class_1308 entity, class_1937 world) { this.entity = entity; }

    /** startMovingTo: the path is taken */
    public boolean method_6337(double x, double y, double z, double speed) {
        this.target = new class_243(x, y, z);
        return true;
    }

    /** stop */
    public void method_6340() { this.target = null; }

    /** isFollowingPath */
    public boolean method_23966() { return target != null; }
}
