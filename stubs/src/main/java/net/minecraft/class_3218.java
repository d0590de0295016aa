// Stand-in for Minecraft's ServerWorld (class_3218), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

/** A world of the server: the players and other entities in it, ticked by the server. */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key);
        this.server = server;
        java.nio.file.Path save = server.runDirectory().resolve("world");
        class_2960 id = key.method_29177();
        this.persistentStateManager = new class_26(id.equals(class_2960.method_60656("overworld")) ? save.resolve("data")
                : save.resolve("dimensions").resolve(id.method_12836()).resolve(id.method_12832()).resolve("data"));
    }

    /** getPersistentStateManager */
    public class_26 method_17983() { return persistentStateManager; }

    @Override public MinecraftServer method_8503() { return server; }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_3222 p) players.add(p);
        return players;
    }

    /** getEntity by UUID */
    public class_1297 method_14190(UUID uuid) { return entities.get(uuid); }

    /** iterateEntities */
    public Iterable<class_1297> method_27909() { return new ArrayList<>(entities.values()); }

    /** Puts an entity into this world's list (players on join and teleport). */
    public void addEntity(class_1297 entity) { entities.put(entity.method_5667(), entity); }

    /** Takes an entity out of this world's list. */
    public void removeEntity(class_1297 entity) { entities.remove(entity.method_5667()); }

    /** spawnParticles: the players shown them */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        return method_18456().size();
    }

    /** One tick: the clock advances, living entities tick, removed entities leave. */
    public void tick() {
        time++;
        for (class_1297 e : new ArrayList<>(entities.values())) if (e instanceof class_1309 living) living.tick();
        entities.values().removeIf(class_1297::method_31481);
    }
}
