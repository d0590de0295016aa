/*
 * Declares the Lightweight status effect with a fixed category and colour and no other behaviour;
 * IslandFlight registers one instance and only tests for its presence and remaining duration.
 */
package net.miretix.cobblesky.fly;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

/**
 * Lightweight — the flight entitlement itself. A player may fly while this effect is active;
 * {@link IslandFlight}'s tick gate turns the toggle on and off around it.
 */
public final class LightweightEffect extends class_1291 {

    public LightweightEffect() {
        // A clean, airy colour. No attribute modifiers: this does nothing but let a player fly.
        super(class_4081.field_18271, 0xDDEEFF);
    }
}
