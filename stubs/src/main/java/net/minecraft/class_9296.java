// Stand-in for Minecraft's ProfileComponent (class_9296), for running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** The player profile whose skin a player head shows. */
public final class class_9296 {
    private final GameProfile profile;

    public class_9296(GameProfile profile) { this.profile = profile; }

    @Override public boolean equals(Object o) { return o instanceof class_9296 c && c.profile.equals(profile); }
    @Override public int hashCode() { return profile.hashCode(); }
}
