// Stand-in for Minecraft's BlockItem (class_1747), for running the mods without the game.
package net.minecraft;

/** The item of a block. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    /**
     * useOnBlock: the block is placed where the face clicked leads (the stand-in clicks tops), if air is there;
     * its block entity takes the stack's components, and one item is used
     */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_2338 pos = context.method_8037().method_10084();
        class_1937 world = context.method_8045();
        if (!world.method_8320(pos).method_26215() || !world.method_8652(pos, block.method_9564(), 3)) return class_1269.field_5814;
        class_1799 stack = context.method_8041();
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity != null) blockEntity.method_57568(new class_2586.class_9473() {
            @Override public <T> T method_58694(class_9331<T> type) { return stack.method_57824(type); }
        });
        stack.method_57008(1, context.method_8036());
        return class_1269.field_5812;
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
