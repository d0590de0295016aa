// Stand-in for Minecraft's ItemUsageContext (class_1838), for running the mods without the game.
package net.minecraft;

/** A player using the stack in a hand on a block. */
public class class_1838 {
    private final class_1657 player;
    private final class_1268 hand;
    private final class_2338 pos;

    /** Stand-in: a use on the block at pos (the game's takes the block hit result). */
    public class_1838(class_1657 player, class_1268 hand, class_2338 pos) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    /** getWorld */
    public class_1937 method_8045() { return player.method_37908(); }

    /** getBlockPos */
    public class_2338 method_8037() { return pos; }

    /** getPlayer */
    public class_1657 method_8036() { return player; }

    /** getStack */
    public class_1799 method_8041() { return player.method_5998(hand); }
}
