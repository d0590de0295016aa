// Stand-in for authlib's ProfileResult (com.mojang.authlib.yggdrasil), for running the mods without the game.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

/** A profile fetched from Mojang's session service. */
public record ProfileResult(GameProfile profile) {
}
