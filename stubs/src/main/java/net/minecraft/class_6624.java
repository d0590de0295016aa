// Stand-in for Minecraft's StructurePiecesList (class_6624), for running the mods without the game.
package net.minecraft;

import java.util.List;

public final class class_6624 {
    final List<class_3443> pieces;

    public class_6624(List<class_3443> pieces) { this.pieces = List.copyOf(pieces); }
}
