// Stand-in for Minecraft's ScreenHandlerSlotUpdateS2CPacket (class_2653), for running the mods without the game.
package net.minecraft;

/** One slot of a menu, sent to a client. */
public class class_2653 implements class_2596<Object> {
    private final int syncId, revision, slot;
    private final class_1799 stack;

    public class_2653(int syncId, int revision, int slot, class_1799 stack) {
        this.syncId = syncId;
        this.revision = revision;
        this.slot = slot;
        this.stack = stack;
    }

    /** getSyncId */
    public int method_11452() { return syncId; }

    /** getRevision */
    public int method_37439() { return revision; }

    /** getSlot */
    public int method_11450() { return slot; }

    /** getStack */
    public class_1799 method_11449() { return stack; }
}
