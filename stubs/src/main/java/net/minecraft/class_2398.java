// Stand-in for Minecraft's ParticleTypes (class_2398): the particle types the mods name.
package net.minecraft;

/**
 * Unlike Minecraft, these types are held in no registry; each is a bare object.
 */
public final class class_2398 {
    private class_2398() {
    }

    /** BLOCK */
    public static final class_2396<class_2388> field_11217 = new class_2396<>("block") { };
    /** SPLASH */
    public static final class_2400 field_11202 = new class_2400("splash");
    /** END_ROD */
    public static final class_2400 field_11207 = new class_2400("end_rod");
    /** HAPPY_VILLAGER */
    public static final class_2400 field_11211 = new class_2400("happy_villager");
    /** PORTAL */
    public static final class_2400 field_11214 = new class_2400("portal");
    /** ENCHANT */
    public static final class_2400 field_11215 = new class_2400("enchant");
    /** EXPLOSION_EMITTER */
    public static final class_2400 field_11221 = new class_2400("explosion_emitter");
    /** FLAME */
    public static final class_2400 field_11240 = new class_2400("flame");
    /** FISHING */
    public static final class_2400 field_11244 = new class_2400("fishing");
    /** ELECTRIC_SPARK */
    public static final class_2400 field_29644 = new class_2400("electric_spark");
}
