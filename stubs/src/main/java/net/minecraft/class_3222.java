// Stand-in for Minecraft's ServerPlayerEntity (class_3222), for running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import standin.StandInServer;

/** A connected player: what reaches him is printed as {@code [NAME] text} and kept in {@link #received()}. */
public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;
    private final List<String> received = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    /** getServerWorld */
    public class_3218 method_51469() { return (class_3218) method_37908(); }

    /** teleport into a world, at a position and rotation */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (world != method_37908()) {
            method_51469().removeEntity(this);
            setWorld(world);
            world.addEntity(this);
        }
        method_5808(x, y, z, yaw, pitch);
    }

    @Override
    public boolean method_5687(int level) { return field_13995.method_3760().permissionLevel(method_7334()) >= level; }

    @Override
    public void method_7353(class_2561 message, boolean overlay) { record(overlay ? "actionbar" : null, message); }

    @Override
    public void method_43496(class_2561 message) { method_7353(message, false); }

    /** Stand-in: prints what reached this player on a channel (chat when null) and keeps the line. */
    public void record(String channel, class_2561 text) {
        String name = method_7334().getName();
        String line = "[" + name + (channel == null ? "" : " " + channel) + "] " + text.getString();
        received.add(line);
        StandInServer.print(line);
    }

    /** Stand-in: every line that reached this player, as printed. */
    public List<String> received() { return received; }
}
