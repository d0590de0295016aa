package net.miretix.cobblesky.spawn;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1308;
import net.minecraft.class_1569;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;

/**
 * Gates spawning by <em>region unlock</em>: nothing spawns inside an island
 * region that hasn't been unlocked yet.
 *
 * <p>Cobblemon's natural spawns, fishing bobbers and Poké-snacks are cancelled
 * through their Cobblemon events; hostile mobs, which fire no Cobblemon event,
 * are discarded as they load via {@link ServerEntityEvents#ENTITY_LOAD}.
 */
public final class SpawnGate {

    /**
     * Static registration only; never instantiated.
     */
    private SpawnGate() {}

    /**
     * Call once at startup. Each call subscribes every handler again, so a second call would run
     * every check twice.
     */
    public static void register() {
        CobblemonEvents.ENTITY_SPAWN.subscribe(event -> {
            SpawnablePosition where = event.getSpawnablePosition();
            // The check uses the spawn's own world and position, so a spawn counts as locked by
            // where it would appear.
            if (isLocked(where.getWorld(), where.getPosition())) event.cancel();
        });
        // Fishing has its own pre-spawn hook; cancelling here stops the reeled spawn.
        CobblemonEvents.BOBBER_SPAWN_POKEMON_PRE.subscribe(event -> {
            PokeRodFishingBobberEntity bobber = event.getBobber();
            // A bobber with no server-side level, or a null bobber, is never cancelled.
            if (bobber != null && bobber.method_37908() instanceof class_3218 level
                    && isLocked(level, bobber.method_24515())) {
                event.cancel();
            }
        });
        // Poké-snack spawns; position and world are read reflectively.
        CobblemonEvents.POKE_SNACK_SPAWN_POKEMON_PRE.subscribe(event -> {
            class_2338 pos = snackPos(event);
            // If the reflective lookup fails, pos or level is null. isLocked then returns false
            // and the snack spawn goes ahead.
            if (pos != null && isLocked(currentLevel(event), pos)) event.cancel();
        });
        // Hostile mobs loading inside a locked region are discarded.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (!(entity instanceof class_1569)) return;           // non-hostiles: free
            // Mobs that this check treats as persistent are never discarded, even inside a locked
            // region.
            if (entity instanceof class_1308 mob && mob.method_5947()) return; // persistent mobs: kept
            if (isLocked(level, entity.method_24515())) entity.method_31472();
        });
        CobbleSky.LOGGER.info("[CobbleSky] spawn gate armed (natural, bobber, snack, hostiles)");
    }

    /**
     * True when the block lies in an island-world region that isn't unlocked for
     * its plot. Positions outside any region (negative index) are never locked.
     */
    private static boolean isLocked(class_3218 level, class_2338 pos) {
        // Any null input or a world outside the island world counts as unlocked, so nothing
        // outside the island world is ever gated.
        if (level == null || pos == null || !CobbleSky.isIslandWorld(level)) return false;
        int px = IslandGrid.plotIndexX(pos.method_10263());
        int pz = IslandGrid.plotIndexZ(pos.method_10260());
        int region = IslandGrid.regionIndex(pos.method_10263(), pos.method_10260());
        // A negative region index means the position lies in no region, so it is never locked.
        if (region < 0) return false;
        IslandState state = IslandState.get(level.method_8503());
        return !state.isRegionUnlocked(px, pz, region);
    }

    // ---------------- reflective event accessors ----------------

    private static class_2338 snackPos(Object event) {
        try {
            // Looked up by name at call time. Any ReflectiveOperationException, including a
            // missing method, yields null.
            Method m = event.getClass().getMethod("getPos");
            Object v = m.invoke(event);
            // A return value of any other type is treated as absent.
            return v instanceof class_2338 blockPos ? blockPos : null;
        } catch (ReflectiveOperationException e) { return null; }
    }

    private static class_3218 currentLevel(Object event) {
        try {
            Method m = event.getClass().getMethod("getWorld");
            Object v = m.invoke(event);
            return v instanceof class_3218 serverLevel ? serverLevel : null;
        } catch (ReflectiveOperationException e) { return null; }
    }

}
