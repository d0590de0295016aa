// Stand-in for Minecraft's ClientPlayerEntity (class_746), for running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import standin.StandInServer;

/** The player the client plays; messages shown to it are printed as {@code [client] text}. */
public class class_746 extends class_1657 {
    /** Stand-in: the client's player in a client world. */
    public class_746(class_638 world, GameProfile profile) { super(world, profile); }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        StandInServer.print("[client" + (overlay ? " actionbar" : "") + "] " + message.getString());
    }
}
