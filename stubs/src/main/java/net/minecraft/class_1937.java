// Stand-in for Minecraft's World (class_1937), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

/**
 * A world: a map of block positions to block states (air where none was set), kept in chunks made the first
 * time they are asked for, with their biomes and block entities; the entities in it; its key, dimension type,
 * clock and border. Chunks near a player, and chunks once made, count as loaded.
 */
public abstract class class_1937 {
    /** Stand-in: how many chunks around a player are loaded and ticked (a dedicated server's default). */
    protected static final int VIEW_DISTANCE = 10;
    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> registryKey;
    private final class_6880<class_2874> dimension;
    private final class_6880<class_1959> defaultBiome;
    private final Map<Long, class_2818> chunks;
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    private final class_2784 border;
    private final class_2338 spawnPos = new class_2338(0, 64, 0);
    protected long time;

    /** Stand-in: a world of a dimension type, of one biome where no other was written. */
    protected class_1937(class_5321<class_1937> registryKey, class_6880<class_2874> dimension, class_6880<class_1959> defaultBiome) {
        this.registryKey = registryKey;
        this.dimension = dimension;
        this.defaultBiome = defaultBiome;
        this.chunks = new HashMap<>();
        this.border = new class_2784();
    }

    /** Stand-in: a view of another world (the client's of the server's): its key, dimension type, chunks and border. */
    protected class_1937(class_1937 viewed) {
        this.registryKey = viewed.registryKey;
        this.dimension = viewed.dimension;
        this.defaultBiome = viewed.defaultBiome;
        this.chunks = viewed.chunks;
        this.border = viewed.border;
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() { return registryKey; }

    /** getTime: ticks since the world began */
    public long method_8510() { return time; }

    /** getTimeOfDay */
    public long method_8532() { return time; }

    /** getServer: null on the client */
    public abstract MinecraftServer method_8503();

    /** isClient: a world without a server */
    public boolean method_8608() { return method_8503() == null; }

    /** getPlayers */
    public abstract List<? extends class_1657> method_18456();

    /** getRandom */
    public class_5819 method_8409() { return field_9229; }

    /** isRaining: the stand-in has no weather */
    public boolean method_8419() { return false; }

    /** getSpawnPos: where players join */
    public class_2338 method_43126() { return spawnPos; }

    /** getWorldBorder */
    public class_2784 method_8621() { return border; }

    /** getRegistryManager */
    public class_5455 method_30349() { return class_5455.STANDIN; }

    /** getDimension */
    public class_2874 method_8597() { return dimension.comp_349(); }

    /** getDimensionEntry */
    public class_6880<class_2874> method_40134() { return dimension; }

    /** getBottomY */
    public int method_31607() { return method_8597().minY(); }

    /** getTopY: one above the highest block */
    public int method_31600() { return method_8597().minY() + method_8597().height(); }

    /** getSectionIndex */
    public int method_31602(int y) { return (y >> 4) - (method_31607() >> 4); }

    /** Stand-in: the biome of chunk cells nothing was written to. */
    public class_6880<class_1959> defaultBiome() { return defaultBiome; }

    /** getChunk: made empty the first time it is asked for */
    public class_2818 method_8497(int x, int z) {
        return chunks.computeIfAbsent(new class_1923(x, z).method_8324(), k -> new class_2818(this, new class_1923(x, z)));
    }

    /** isChunkLoaded: made already, or near a player */
    public boolean method_8393(int x, int z) { return chunks.containsKey(new class_1923(x, z).method_8324()) || nearPlayer(x, z); }

    /** Stand-in: whether a player of this world is within the view distance of a chunk. */
    protected boolean nearPlayer(int x, int z) {
        for (class_1657 p : method_18456()) {
            if (Math.max(Math.abs((p.method_31477() >> 4) - x), Math.abs((p.method_31479() >> 4) - z)) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    /** Stand-in: whether a chunk's block entities tick (a player of this world is near it). */
    protected boolean ticks(int x, int z) { return nearPlayer(x, z); }

    /** Stand-in: the block entities of ticking chunks tick, those whose block gives them a ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (class_2818 chunk : new ArrayList<>(chunks.values())) {
            if (!ticks(chunk.pos.field_9181, chunk.pos.field_9180)) continue;
            for (class_2586 blockEntity : new ArrayList<>(chunk.blockEntities.values())) {
                class_2680 state = blockEntity.method_11010();
                if (blockEntity.method_11015() || !(state.method_26204() instanceof class_2343 provider)) continue;
                class_5558 ticker = provider.method_31645(this, state, (class_2591) blockEntity.type());
                if (ticker != null) ticker.tick(this, blockEntity.method_11016(), state, blockEntity);
            }
        }
    }

    private class_2826 section(class_2338 pos, boolean make) {
        int index = method_31602(pos.method_10264());
        if (index < 0 || index >= (method_31600() - method_31607()) >> 4) return null;
        class_2818 chunk = make ? method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4)
                : chunks.get(new class_1923(pos).method_8324());
        return chunk == null ? null : chunk.method_38259(index);
    }

    /** getBlockState: air where nothing was set */
    public class_2680 method_8320(class_2338 pos) {
        class_2826 section = section(pos, false);
        return section == null ? class_2246.field_10124.method_9564()
                : section.get(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15);
    }

    /**
     * setBlockState: stores the state; the old state's onStateReplaced and the new one's onBlockAdded run, and a
     * block with a block entity gets one. False when nothing changed, or outside the world's height.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2826 section = section(pos, true);
        if (section == null) return false;
        class_2338 at = pos.method_10062();
        class_2680 old = section.method_12256(at.method_10263() & 15, at.method_10264() & 15, at.method_10260() & 15, state, false);
        if (old == state) return false;
        if (!method_8608()) old.method_26204().method_9536(old, this, at, state, false);
        class_2818 chunk = method_8497(at.method_10263() >> 4, at.method_10260() >> 4);
        class_2586 blockEntity = chunk.blockEntities.get(at);
        if (blockEntity == null && state.method_26204() instanceof class_2343 provider) {
            blockEntity = provider.method_10123(at, state);
            if (blockEntity != null) {
                blockEntity.field_11863 = this;
                chunk.blockEntities.put(at, blockEntity);
            }
        }
        if (blockEntity != null) blockEntity.cachedState = state;
        if (!method_8608()) state.method_26204().method_9615(state, this, at, old, false);
        return true;
    }

    /** getBlockEntity */
    public class_2586 method_8321(class_2338 pos) {
        class_2818 chunk = chunks.get(new class_1923(pos).method_8324());
        return chunk == null ? null : chunk.blockEntities.get(pos);
    }

    /** getFluidState */
    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

    /** canSetBlock: inside the world's height and horizontal limits */
    public boolean method_8477(class_2338 pos) {
        return pos.method_10264() >= method_31607() && pos.method_10264() < method_31600()
                && Math.abs(pos.method_10263()) < 30000000 && Math.abs(pos.method_10260()) < 30000000;
    }

    /** getBiome: the biome cell (4x4x4 blocks) holding the position */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        class_2818 chunk = chunks.get(new class_1923(pos).method_8324());
        if (chunk == null) return defaultBiome;
        int y = Math.max(method_31607(), Math.min(method_31600() - 1, pos.method_10264()));
        return chunk.method_38259(method_31602(y)).method_38294().get((pos.method_10263() & 15) >> 2, (y & 15) >> 2,
                (pos.method_10260() & 15) >> 2);
    }

    /** getTopY of a column: one above its highest block that blocks motion (solid or fluid), else the bottom */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        class_2818 chunk = chunks.get(new class_1923(x >> 4, z >> 4).method_8324());
        if (chunk != null) {
            for (int i = chunk.method_12006().length - 1; i >= 0; i--) {
                class_2826 section = chunk.method_38259(i);
                for (int y = 15; y >= 0 && !section.method_38292(); y--) {
                    class_2338 pos = new class_2338(x, method_31607() + i * 16 + y, z);
                    class_2680 state = section.get(x & 15, y, z & 15);
                    if (!state.method_26220(this, pos).method_1110() || !state.method_26227().method_15769()) {
                        return pos.method_10264() + 1;
                    }
                }
            }
        }
        return method_31607();
    }

    /** raycast: the first block with a collision shape (or a fluid source, where the context stops at them) along the segment, else a miss at its end */
    public class_3965 method_17742(class_3959 context) {
        class_243 from = context.start;
        class_243 d = context.end.method_1020(from);
        int x = class_3532.method_15357(from.field_1352), y = class_3532.method_15357(from.field_1351), z = class_3532.method_15357(from.field_1350);
        int sx = (int) Math.signum(d.field_1352), sy = (int) Math.signum(d.field_1351), sz = (int) Math.signum(d.field_1350);
        double dx = 1 / Math.abs(d.field_1352), dy = 1 / Math.abs(d.field_1351), dz = 1 / Math.abs(d.field_1350);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.field_1352 : from.field_1352 - x) * dx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.field_1351 : from.field_1351 - y) * dy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.field_1350 : from.field_1350 - z) * dz;
        class_2350 side = null;
        for (double t = 0; t <= 1; ) {
            class_2338 pos = new class_2338(x, y, z);
            if (!method_8320(pos).method_26220(this, pos).method_1110()
                    || context.fluidHandling == class_3959.class_242.field_1345 && method_8320(pos).method_26227().method_15771()) {
                return side == null ? new class_3965(from, facing(d).method_10153(), pos, true)
                        : new class_3965(from.method_1019(d.method_1021(t)), side, pos, false);
            }
            if (tx <= ty && tx <= tz) {
                t = tx;
                x += sx;
                tx += dx;
                side = sx > 0 ? class_2350.field_11039 : class_2350.field_11034;
            } else if (ty <= tz) {
                t = ty;
                y += sy;
                ty += dy;
                side = sy > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                t = tz;
                z += sz;
                tz += dz;
                side = sz > 0 ? class_2350.field_11043 : class_2350.field_11035;
            }
        }
        return class_3965.missed(context.end, facing(d), class_2338.method_49638(context.end));
    }

    /** The side a vector points to the most. */
    private static class_2350 facing(class_243 v) {
        double ax = Math.abs(v.field_1352), ay = Math.abs(v.field_1351), az = Math.abs(v.field_1350);
        if (ax >= ay && ax >= az) return v.field_1352 < 0 ? class_2350.field_11039 : class_2350.field_11034;
        if (ay >= az) return v.field_1351 < 0 ? class_2350.field_11033 : class_2350.field_11036;
        return v.field_1350 < 0 ? class_2350.field_11043 : class_2350.field_11035;
    }

    /** spawnEntity: false when it was removed, or an entity of its UUID is here already */
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.containsKey(entity.method_5667())) return false;
        addEntity(entity);
        return true;
    }

    /** Stand-in: puts an entity into this world (spawned, joining, or arriving from another world). */
    public void addEntity(class_1297 entity) {
        if (entity.method_37908() != this) entity.setWorld(this);
        entities.put(entity.method_5667(), entity);
    }

    /** Stand-in: takes an entity out of this world; false when it was not in it. */
    public boolean removeEntity(class_1297 entity) { return entities.remove(entity.method_5667(), entity); }

    /** Stand-in: the entities in this world, in the order they came. */
    protected List<class_1297> entities() { return new ArrayList<>(entities.values()); }

    /** getEntityById */
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities()) if (e.method_5628() == id) return e;
        return null;
    }

    /** getOtherEntities: those whose box meets the box, but the one given */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return method_8390(class_1297.class, box, e -> e != except && predicate.test(e));
    }

    /** getEntitiesByClass: those of a class whose box meets the box */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities()) {
            if (type.isInstance(e) && e.method_5829().method_994(box) && predicate.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    /** getNonSpectatingEntities */
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, e -> !e.method_7325());
    }

    /** playSound at a position: the stand-in plays no sound */
    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {
    }

    /** playSound at a position, with a seed: the stand-in plays no sound */
    public void method_47967(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch, long seed) {
    }

    /** playSound at a block: the stand-in plays no sound */
    public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }
}
