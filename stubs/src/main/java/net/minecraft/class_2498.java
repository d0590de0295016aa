// Stand-in for Minecraft's BlockSoundGroup (class_2498), for running the mods without the game.
package net.minecraft;

/** The sounds a block makes, with their volume and pitch. */
public class class_2498 {
    /** Stand-in: the sounds of stone, every block's default. */
    public static final class_2498 field_11544 = new class_2498("stone", 1.0F, 1.0F);
    /** LODESTONE */
    public static final class_2498 field_23265 = new class_2498("lodestone", 1.0F, 1.0F);

    private final String name;
    private final float volume;
    private final float pitch;
    private final class_3414 breakSound;

    private class_2498(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = class_3414.method_47908(class_2960.method_60656("block." + name + ".break"));
    }

    /** getBreakSound */
    public class_3414 method_10595() { return breakSound; }

    @Override
    public String toString() { return "BlockSoundGroup[" + name + ", " + volume + ", " + pitch + "]"; }
}
