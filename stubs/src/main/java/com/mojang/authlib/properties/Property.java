// Stand-in for authlib's Property (com.mojang.authlib.properties), for running the mods without the game.
package com.mojang.authlib.properties;

/** A named value of a profile, such as its skin textures. */
public record Property(String name, String value) {
}
