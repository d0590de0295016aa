// Stand-in for Minecraft's InventoryS2CPacket (class_2649), for running the mods without the game.
package net.minecraft;

import java.util.List;

/** The whole contents of a menu, sent to a client. */
public class class_2649 implements class_2596<Object> {
    private final int syncId, revision;
    private final List<class_1799> contents;
    private final class_1799 cursor;

    public class_2649(int syncId, int revision, class_2371<class_1799> contents, class_1799 cursor) {
        this.syncId = syncId;
        this.revision = revision;
        this.contents = List.copyOf(contents);
        this.cursor = cursor;
    }

    /** getSyncId */
    public int method_11440() { return syncId; }

    /** getRevision */
    public int method_37438() { return revision; }

    /** getContents */
    public List<class_1799> method_11441() { return contents; }

    /** getCursorStack */
    public class_1799 method_37437() { return cursor; }
}
