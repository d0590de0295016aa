// Stand-in for Minecraft's LookControl (class_1333), for running the mods without the game.
package net.minecraft;

/** Turns a mob's head; the stand-in turns it at once. */
public class class_1333 {
    protected final class_1308 entity;

    public class_1333(class_1308 entity) { this.entity = entity; }

    /** lookAt: the head turns to face the point */
    public void method_19615(class_243 pos) {
        double dx = pos.field_1352 - entity.method_23317(), dz = pos.field_1350 - entity.method_23321();
        if (dx * dx + dz * dz > 1.0E-7) entity.method_5847((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }
}
