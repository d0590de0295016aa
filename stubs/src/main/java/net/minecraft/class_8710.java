// Stand-in for Minecraft's CustomPayload (class_8710), for running the mods without the game.
package net.minecraft;

/** A mod's own packet: its id names the channel, and the codec registered for that id writes it. */
public interface class_8710 {
    /** getId */
    class_9154<? extends class_8710> method_56479();

    /** CustomPayload.Id: the channel's identifier */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }

    /** CustomPayload.Type: an id with its codec */
    record class_9155<B, T extends class_8710>(class_9154<T> comp_2243, class_9139<B, T> comp_2244) {
    }
}
