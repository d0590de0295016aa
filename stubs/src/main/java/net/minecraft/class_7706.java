// Stand-in for Minecraft's ItemGroups (class_7706), for running the mods without the game.
package net.minecraft;

/** The keys of the vanilla creative tabs the mods add to. */
public final class class_7706 {
    private class_7706() {
    }

    /** FUNCTIONAL */
    public static final class_5321<class_1761> field_40197 = class_5321.method_29179(class_7924.field_44688, class_2960.method_60656("functional_blocks"));
    /** TOOLS */
    public static final class_5321<class_1761> field_41060 = class_5321.method_29179(class_7924.field_44688, class_2960.method_60656("tools_and_utilities"));
}
