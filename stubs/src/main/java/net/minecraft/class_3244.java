// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244), for running the mods without the game.
package net.minecraft;

public class class_3244 extends class_8609 {
    public class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
        player.field_13987 = this;
    }

    @Override protected class_3222 player() { return field_14140; }

    /** getPlayer */
    public class_3222 method_32311() { return field_14140; }
}
