// Stand-in for Minecraft's TeleportTarget (class_5454), for running the mods without the game.
package net.minecraft;

/** Where an entity goes to (a world, position, velocity and rotation), and what happens once it is there. */
public record class_5454(class_3218 world, class_243 pos, class_243 velocity, float yaw, float pitch,
                         class_9823 postDimensionTransition) {
    /** SEND_TRAVEL_THROUGH_PORTAL_PACKET: the portal sound of the traveller (not played by the stand-in) */
    public static final class_9823 field_52246 = entity -> { };
    /** ADD_PORTAL_CHUNK_TICKET: the chunk it arrives in is loaded */
    public static final class_9823 field_52247 = entity -> entity.method_37908().method_8497(entity.method_31476().field_9181,
            entity.method_31476().field_9180);

    /** TeleportTarget.PostDimensionTransition */
    @FunctionalInterface
    public interface class_9823 {
        /** Stand-in: runs once the entity arrived. */
        void onTransition(class_1297 entity);

        default class_9823 then(class_9823 next) {
            return entity -> {
                onTransition(entity);
                next.onTransition(entity);
            };
        }
    }
}
