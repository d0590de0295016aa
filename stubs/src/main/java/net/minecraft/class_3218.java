// Stand-in for Minecraft's ServerWorld (class_3218), for running the mods without the game.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

/**
 * A world of the server: the players and other entities in it (ENTITY_LOAD and ENTITY_UNLOAD fire as they come
 * and go), its forced chunks, its structure templates and saved state, ticked by the server.
 */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;
    private final class_3485 structureTemplateManager = new class_3485();
    private final class_3215 chunkManager = new class_3215();
    private final LongSet forcedChunks = new LongOpenHashSet();

    /** Stand-in: a world of the server, of a dimension type and a biome where no other was written. */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_6880<class_2874> dimension, class_6880<class_1959> biome) {
        super(key, dimension, biome);
        this.server = server;
        java.nio.file.Path save = server.runDirectory().resolve("world");
        class_2960 id = key.method_29177();
        this.persistentStateManager = new class_26(id.equals(class_2960.method_60656("overworld")) ? save.resolve("data")
                : save.resolve("dimensions").resolve(id.method_12836()).resolve(id.method_12832()).resolve("data"));
    }

    /** getPersistentStateManager */
    public class_26 method_17983() { return persistentStateManager; }

    /** getStructureTemplateManager */
    public class_3485 method_14183() { return structureTemplateManager; }

    /** getChunkManager */
    public class_3215 method_14178() { return chunkManager; }

    @Override public MinecraftServer method_8503() { return server; }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities()) if (e instanceof class_3222 p) players.add(p);
        return players;
    }

    /** getEntity by UUID */
    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : entities()) if (e.method_5667().equals(uuid)) return e;
        return null;
    }

    /** iterateEntities */
    public Iterable<class_1297> method_27909() { return entities(); }

    @Override
    public void addEntity(class_1297 entity) {
        super.addEntity(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    @Override
    public boolean removeEntity(class_1297 entity) {
        if (!super.removeEntity(entity)) return false;
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        return true;
    }

    /** getForcedChunks */
    public LongSet method_17984() { return forcedChunks; }

    /** setChunkForced: a forced chunk is loaded and ticked with no player near; true when that changed */
    public boolean method_17988(int x, int z, boolean forced) {
        long pos = new class_1923(x, z).method_8324();
        if (forced) method_8497(x, z);
        return forced ? forcedChunks.add(pos) : forcedChunks.remove(pos);
    }

    /** isChunkLoaded */
    public boolean method_37116(long pos) {
        class_1923 chunk = new class_1923(pos);
        return method_8393(chunk.field_9181, chunk.field_9180);
    }

    /** shouldTickEntity: in a forced chunk, or near a player */
    public boolean method_37118(class_2338 pos) {
        class_1923 chunk = new class_1923(pos);
        return ticks(chunk.field_9181, chunk.field_9180);
    }

    @Override
    protected boolean ticks(int x, int z) { return forcedChunks.contains(new class_1923(x, z).method_8324()) || nearPlayer(x, z); }

    /** spawnParticles: the particle packet sent to each player within 32 blocks; how many they are */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        class_2675 packet = new class_2675(particle, false, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count);
        int shown = 0;
        for (class_3222 p : method_18456()) if (p.method_5649(x, y, z) < 32.0 * 32.0) {
            p.field_13987.method_14364(packet);
            shown++;
        }
        return shown;
    }

    /** One tick: the clock advances, the entities and the block entities of ticking chunks tick. */
    public void tick() {
        time++;
        for (class_1297 e : entities()) e.tick();
        tickBlockEntities();
    }
}
