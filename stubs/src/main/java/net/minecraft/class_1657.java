// Stand-in for Minecraft's PlayerEntity (class_1657), for running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile gameProfile;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.gameProfile = profile;
        this.uuid = profile.getId();
    }

    /** getGameProfile */
    public GameProfile method_7334() { return gameProfile; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(gameProfile.getName()); }

    /** sendMessage(text, overlay): to chat, or to the action bar when overlay */
    public abstract void method_7353(class_2561 message, boolean overlay);
}
