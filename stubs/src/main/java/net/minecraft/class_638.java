// Stand-in for Minecraft's ClientWorld (class_638), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

/**
 * The client's view of the world its player is in: the server world's blocks, biomes and entities, with the
 * client's own player in place of its server twin.
 */
public class class_638 extends class_1937 {
    private final class_3218 world;

    /** Stand-in: the client's view of a server world. */
    public class_638(class_3218 world) {
        super(world);
        this.world = world;
        this.time = world.method_8510();
    }

    /** getEntities */
    public Iterable<class_1297> method_18112() {
        List<class_1297> entities = new ArrayList<>();
        class_310 client = class_310.method_1551();
        class_746 self = client == null ? null : client.field_1724;
        for (class_1297 e : world.method_27909()) {
            if (self == null || !e.method_5667().equals(self.method_5667())) entities.add(e);
        }
        if (self != null && self.method_37908() == this) entities.add(self);
        return entities;
    }

    @Override
    protected List<class_1297> entities() {
        List<class_1297> entities = new ArrayList<>();
        method_18112().forEach(entities::add);
        return entities;
    }

    /** getServer: none on the client */
    @Override public MinecraftServer method_8503() { return null; }

    @Override
    public List<class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 e : method_18112()) if (e instanceof class_1657 p) players.add(p);
        return players;
    }

    /** Stand-in: one client tick: the clock follows the server's. */
    public void tick() { time = world.method_8510(); }
}
