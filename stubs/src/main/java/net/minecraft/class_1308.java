// Stand-in for Minecraft's MobEntity (class_1308), for running the mods without the game.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) { super(type, world); }
}
