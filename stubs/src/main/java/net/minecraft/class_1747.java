// Stand-in for Minecraft's BlockItem (class_1747), for running the mods without the game.
package net.minecraft;

/** The item of a block. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    /** getTranslationKey: the block's, {@code block.<namespace>.<path>} */
    @Override
    public String method_7876() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return "block." + id.method_12836() + "." + id.method_12832();
    }

    @Override
    public String toString() { return super.toString() + " (" + block + ")"; }
}
