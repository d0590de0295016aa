// Stand-in for Minecraft's StructureTemplate (class_3499), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocks saved from a world, as a structure .nbt file holds them: a size, a palette of block names (a name not
 * registered reads as air; the stand-in sets no block properties) and the blocks by position, with their block
 * entity data. The file's entities are not placed.
 */
public class class_3499 {
    private final class_2382 size;
    private final List<Block> blocks = new ArrayList<>();

    private record Block(class_2338 pos, class_2680 state, class_2487 nbt) {
    }

    /** Stand-in: the template a structure file holds. */
    public class_3499(class_2487 nbt) {
        class_2499 s = nbt.method_10554("size", 3);
        this.size = new class_2382(intAt(s, 0), intAt(s, 1), intAt(s, 2));
        List<class_2680> palette = new ArrayList<>();
        for (class_2520 e : nbt.method_10554("palette", 10)) {
            class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(((class_2487) e).method_10558("Name")));
            palette.add((block == null ? class_2246.field_10124 : block).method_9564());
        }
        for (class_2520 e : nbt.method_10554("blocks", 10)) {
            class_2487 b = (class_2487) e;
            class_2499 p = b.method_10554("pos", 3);
            class_2338 pos = new class_2338(intAt(p, 0), intAt(p, 1), intAt(p, 2));
            blocks.add(new Block(pos, palette.get(b.method_10550("state")), b.method_10545("nbt") ? b.method_10562("nbt") : null));
        }
    }

    private static int intAt(class_2499 list, int index) { return ((class_2514) list.get(index)).numberValue().intValue(); }

    /** getSize */
    public class_2382 method_15160() { return size; }

    /** place: every block at its offset from the position, block entities given their saved data; false when empty */
    public boolean method_15172(class_3218 world, class_2338 pos, class_2338 pivot, class_3492 placementData, class_5819 random, int flags) {
        for (Block b : blocks) {
            class_2338 at = pos.method_10069(b.pos.method_10263(), b.pos.method_10264(), b.pos.method_10260());
            world.method_8652(at, b.state, flags);
            class_2586 blockEntity = b.nbt == null ? null : world.method_8321(at);
            if (blockEntity != null) blockEntity.method_58690(b.nbt, world.method_30349());
        }
        return !blocks.isEmpty();
    }
}
