// Stand-in for Minecraft's BrushableBlock (class_8174): suspicious sand and gravel, for running the mods without the game.
package net.minecraft;

public class class_8174 extends class_2248 implements class_2343 {
    public class_8174(class_4970.class_2251 settings) { super(settings); }

    /** createBlockEntity: the buried item */
    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_8172(pos, state); }
}
