package net.miretix.cobbleskyeggs.egg;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobbleskyeggs.config.EggConfig;

/**
 * Polls player positions and credits the distance walked to every egg a player carries.
 */
public final class StepTracker {

    /**
     * Where a player stood at the end of the last tick we saw them.
     */
    private record Mark(class_5321<class_1937> dimension, double x, double z) {
    }

    /**
     * Entries stay until forget or clear is called.
     */
    private static final Map<UUID, Mark> LAST = new HashMap<>();

    private StepTracker() {
    }

    /** Forget every player's last position. */
    public static void clear() {
        LAST.clear();
    }

    /** Forget one player. */
    public static void forget(class_3222 player) {
        LAST.remove(player.method_5667());
    }

    /**
     * Run once per server tick.
     */
    public static void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            double dist = consume(player);
            // A player who is standing still, or whose movement is rejected, never has their party
            // walked.
            if (dist > 0.0D) {
                advance(player, dist);
            }
        }
    }

    /**
     * Read how far this player moved since the last call and record the new position either way, so a
     * block we decline to count is not paid out later.
     *
     * @return horizontal movement in blocks, or {@code 0.0} for anything that is not walking.
     */
    private static double consume(class_3222 player) {
        Mark now = new Mark(player.method_37908().method_27983(), player.method_23317(), player.method_23321());
        // The new position is stored before any check, so movement that is rejected below becomes
        // the baseline instead of being credited on a later tick.
        Mark before = LAST.put(player.method_5667(), now);

        // First sight, or a change of dimension, is a baseline, not a credit.
        if (before == null || !before.dimension().equals(now.dimension())) {
            return 0.0D;
        }

        // Riding, gliding, flying and spectating are movement that is not walking.
        if (player.method_5765() || player.method_6128()
                || player.method_31549().field_7479 || player.method_7325()) {
            return 0.0D;
        }

        double dx = now.x() - before.x();
        double dz = now.z() - before.z();
        // Only horizontal distance counts. Moving 3 on x and 4 on z is 5 blocks.
        double dist = Math.sqrt(dx * dx + dz * dz);

        // A jump past the threshold is a teleport, not walking.
        if (dist > EggConfig.teleportThreshold()) {
            return 0.0D;
        }
        return dist;
    }

    /** Credit {@code blocks} to every egg this player carries, and hatch any that are due. */
    private static void advance(class_3222 player, double blocks) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);

        // Eggs that are due are collected first and hatched after the party has been walked.
        List<Pokemon> due = null;

        // Hatching is deferred until after this loop, so no egg is changed while the party is
        // being walked.
        for (Pokemon mon : party) {
            if (!Egg.is(mon)) {
                continue;
            }
            Egg.addWalked(mon, blocks);
            if (Egg.isReady(mon)) {
                if (due == null) {
                    due = new ArrayList<>(1);
                }
                due.add(mon);
            }
        }

        if (due != null) {
            for (Pokemon egg : due) {
                // The result is ignored. An egg that fails to hatch stays ready and is tried again
                // the next time this player walks.
                Hatchery.hatch(player, egg);
            }
        }
    }
}
