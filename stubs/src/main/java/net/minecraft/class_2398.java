// Stand-in for Minecraft's ParticleTypes (class_2398): the particle types the mods name.
package net.minecraft;

public final class class_2398 {
    private class_2398() {
    }

    /** HAPPY_VILLAGER */
    public static final class_2400 field_11211 = new class_2400("happy_villager");
}
