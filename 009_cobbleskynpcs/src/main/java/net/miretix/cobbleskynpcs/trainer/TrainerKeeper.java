package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;

/**
 * Keeps one NPC per configured trainer: adopts trainer NPCs as they load and spawns missing
 * ones into chunks that are already loaded.
 */
public final class TrainerKeeper {
    private TrainerKeeper() {}

    /** Ticks between passes that look for missing trainers. */
    private static final int CHECK_EVERY = 20 * 5;

    /** Live NPC per trainer id, used to spot duplicates and missing trainers. */
    private static final Map<String, UUID> LIVE = new HashMap<>();

    /** Trainer NPCs that loaded since the last tick, waiting to be adopted. */
    private static final List<NPCEntity> LOADED = new ArrayList<>();
    /** Trainer ids whose spawn failed; not retried until the next reload. */
    private static final Set<String> FAILED = new HashSet<>();

    public static void register() {
        // Queue trainer NPCs as they enter the world; they are adopted on the next server tick.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Adoption is deferred to the tick rather than done inside the load event, which
            // avoids discarding or changing entities while they are still being added.
            if (entity instanceof NPCEntity npc && Trainers.idOf(npc) != null) LOADED.add(npc);
        });
        // Forget the live NPC of a trainer once it leaves the world.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            String id = Trainers.idOf(entity);
            // The entry is cleared only if the unloading entity is the recorded live one. When a
            // duplicate unloads, the live trainer's entry stays.
            if (id != null && entity.method_5667().equals(LIVE.get(id))) LIVE.remove(id);
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Work is skipped unless the server is a dedicated one, the only kind that loads the
            // trainer configs.
            if (!server.method_3816()) return;

            if (!LOADED.isEmpty()) {
                // The queue is copied and cleared first, so NPCs that load during adoption go into
                // the next tick's batch instead of changing the list being iterated.
                List<NPCEntity> batch = new ArrayList<>(LOADED);
                LOADED.clear();
                batch.forEach(TrainerKeeper::adopt);
            }
            // This runs every 100 ticks, which is 5 seconds at 20 ticks per second.
            if (server.method_3780() % CHECK_EVERY == 0) fillGaps(server);
        });
    }

    /** Applies the current trainers.json entry to a loaded NPC, or discards the NPC when its id
     *  is unknown or another live NPC already holds that id. */
    private static void adopt(NPCEntity npc) {
        // NPCs that were removed after being queued are ignored.
        if (npc.method_31481()) return;
        String id = Trainers.idOf(npc);
        Trainers.Trainer t = id == null ? null : Trainers.get(id);
        // A second NPC with the same trainer id must not take over from the live one.
        UUID live = LIVE.get(id);
        // An NPC counts as a duplicate only if the recorded live UUID still resolves in this NPC's
        // world. A stale entry lets the new NPC take over.
        boolean duplicate = live != null && !live.equals(npc.method_5667())
                && npc.method_37908() instanceof class_3218 level && level.method_14190(live) != null;
        if (t == null || duplicate) {
            npc.method_31472();
            return;
        }
        // The NPC is marked live before the sync, so it stays the live one even if the sync fails.
        // A failure is only logged.
        LIVE.put(id, npc.method_5667());
        try {
            Trainers.sync(npc, t);
        } catch (RuntimeException ex) {
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] could not apply trainers.json to {}: {}", id, ex.getMessage());
        }
    }

    /** Only ever spawns into a chunk that is already loaded, and does not keep trying a trainer
     *  whose spawn has failed. */
    private static void fillGaps(MinecraftServer server) {
        for (Map.Entry<String, Trainers.Trainer> e : Trainers.all().entrySet()) {
            String id = e.getKey();
            Trainers.Trainer t = e.getValue();
            class_3218 level = Trainers.level(server, t.world);
            if (level == null) continue;

            UUID live = LIVE.get(id);
            // A trainer counts as present if its recorded NPC is still in the level.
            if (live != null && level.method_14190(live) != null) continue;

            long chunk = class_1923.method_37232(class_2338.method_49637(t.x, t.y, t.z));
            // Trainers are never placed into a chunk that is not loaded, so this pass never forces
            // chunk loading.
            if (!level.method_37116(chunk) || FAILED.contains(id)) continue;

            try {
                Trainers.spawn(server, id);
                CobbleSkyNPCs.LOGGER.info("[CobbleSky-NPCs] trainer {} was missing, spawned it", id);
            } catch (RuntimeException ex) {
                // Logged once; retried only after /trainers reload.
                FAILED.add(id);
                CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] trainer {} is missing and could not be spawned: {}", id, ex.getMessage());
            }
        }
    }

    /** Forgets any failed spawn and queues every loaded trainer NPC to be adopted again, so a
     *  fixed trainers.json takes effect after /trainers reload. */
    static void syncAll(MinecraftServer server) {
        // The loaded NPCs are queued rather than synced directly, so they go through the same
        // duplicate and unknown-id checks on the next tick.
        FAILED.clear();
        for (class_3218 level : server.method_3738())
            for (var entity : level.method_27909())
                if (entity instanceof NPCEntity npc && Trainers.idOf(npc) != null) LOADED.add(npc);
    }
}
