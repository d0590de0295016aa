// Stand-in for Fabric API's FabricItemGroupEntries, for running the mods without the game.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.List;
import net.minecraft.class_1761;
import net.minecraft.class_1799;

/** The stacks a creative tab lists, open to additions. */
public class FabricItemGroupEntries implements class_1761.class_7704 {
    private final List<class_1799> stacks;

    /** Stand-in: entries that add to the given list. */
    public FabricItemGroupEntries(List<class_1799> stacks) { this.stacks = stacks; }

    @Override
    public void method_45420(class_1799 stack) { stacks.add(stack); }
}
