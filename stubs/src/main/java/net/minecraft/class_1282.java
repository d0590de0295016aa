// Stand-in for Minecraft's DamageSource (class_1282), for running the mods without the game.
package net.minecraft;

/** What deals damage: the entity attacking, if any. */
public class class_1282 {
    private final class_1297 attacker;

    /** Stand-in: damage dealt by an entity, or by nothing when null. */
    public class_1282(class_1297 attacker) { this.attacker = attacker; }

    /** getAttacker */
    public class_1297 method_5529() { return attacker; }
}
