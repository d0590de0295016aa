// Stand-in for Minecraft's ServerCommandSource (class_2168), for running the mods without the game.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/** Who runs a command, where, at which permission level, and where its feedback goes. */
public class class_2168 implements class_2172 {
    private final class_2165 output;
    private final class_243 position;
    private final class_3218 world;
    private final int level;
    private final String name;
    private final MinecraftServer server;
    private final class_1297 entity;
    private final boolean silent;

    public class_2168(class_2165 output, class_243 position, class_3218 world, int level, String name,
                      MinecraftServer server, class_1297 entity, boolean silent) {
        this.output = output;
        this.position = position;
        this.world = world;
        this.level = level;
        this.name = name;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    @Override
    public boolean method_9259(int required) { return level >= required; }

    /** getServer */
    public MinecraftServer method_9211() { return server; }

    /** getWorld */
    public class_3218 method_9225() { return world; }

    /** getPosition */
    public class_243 method_9222() { return position; }

    /** getPlayer: null unless a player runs the command */
    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 p) return p;
        throw CommandSyntaxException.error("A player is required to run this command here");
    }

    /** withSilent */
    public class_2168 method_9217() {
        return new class_2168(output, position, world, level, name, server, entity, true);
    }

    /** sendFeedback: to the runner and, when asked, to the other operators as "[Name: text]" */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (silent) return;
        class_2561 text = feedback.get();
        output.method_43496(text);
        if (!broadcastToOps) return;
        class_2561 echo = class_2561.method_43469("chat.type.admin", name, text).method_27695(class_124.field_1080, class_124.field_1056);
        for (class_3222 op : server.method_3760().method_14571()) {
            if (op != output && server.method_3760().permissionLevel(op.method_7334()) >= 2) op.method_43496(echo);
        }
    }

    /** sendError: in red, to the runner */
    public void method_9213(class_2561 message) {
        if (!silent) output.method_43496(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }
}
