// Stand-in for Minecraft's FluidTags (class_3486), for running the mods without the game.
package net.minecraft;

public final class class_3486 {
    private class_3486() {
    }

    /** WATER */
    public static final class_6862<class_3611> field_15517 = class_6862.method_40092(
            class_5321.method_29180(class_2960.method_60656("fluid")), class_2960.method_60656("water"));
}
