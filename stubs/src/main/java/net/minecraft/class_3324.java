// Stand-in for Minecraft's PlayerManager (class_3324), for running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

/** The players online and the operators' permission levels. */
public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    private final Map<UUID, class_3222> departed = new HashMap<>();

    public class_3324(MinecraftServer server) { this.server = server; }

    /** getPlayerList */
    public List<class_3222> method_14571() { return players; }

    /** getPlayer by UUID */
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    /** broadcast to every player's chat, or action bar when overlay */
    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 p : new ArrayList<>(players)) p.method_7353(message, overlay);
    }

    /** sendToAll */
    public void method_14581(class_2596<?> packet) {
        for (class_3222 p : new ArrayList<>(players)) p.field_13987.method_14364(packet);
    }

    /** sendToDimension */
    public void method_14589(class_2596<?> packet, class_5321<class_1937> dimension) {
        for (class_3222 p : new ArrayList<>(players)) {
            if (p.method_37908().method_27983() == dimension) p.field_13987.method_14364(packet);
        }
    }

    /** Stand-in: the permission level of an account, 0 unless it was made an operator. */
    public int permissionLevel(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }

    /** Stand-in: makes an account an operator at a level. */
    public void setOp(GameProfile profile, int level) { ops.put(profile.getId(), level); }

    /** Stand-in: a player connects, in the overworld at its spawn. */
    public class_3222 add(GameProfile profile) {
        class_3222 before = departed.remove(profile.getId());
        class_3218 world = before != null ? before.method_51469() : server.method_30002();
        class_3222 player = new class_3222(server, world, profile);
        new class_3244(player);
        class_2338 spawn = world.method_43126();
        if (before == null) player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0, 0);
        else {
            // As the game keeps a player's data while he is away: back where he left, with what he carried.
            player.method_5808(before.method_23317(), before.method_23318(), before.method_23321(), before.method_36454(), before.method_36455());
            for (int i = 0; i < before.method_31548().method_5439(); i++) {
                player.method_31548().method_5447(i, before.method_31548().method_5438(i));
            }
        }
        world.addEntity(player);
        players.add(player);
        return player;
    }

    /** Stand-in: a player leaves. */
    public void remove(class_3222 player) {
        if (players.remove(player)) {
            player.method_51469().removeEntity(player);
            departed.put(player.method_5667(), player);
        }
    }
}
