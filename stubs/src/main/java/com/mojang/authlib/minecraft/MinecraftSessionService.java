// Stand-in for authlib's MinecraftSessionService (com.mojang.authlib.minecraft), for running the mods without the game.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;
import java.util.UUID;

/** Mojang's session service; the stand-in server is offline, so it finds no one. */
public interface MinecraftSessionService {
    default ProfileResult fetchProfile(UUID profileId, boolean requireSecure) { return null; }
}
