package net.miretix.cobblecaps.training;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2248;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblecaps.TaskConfig;
import net.miretix.cobblecaps.TaskType;
import net.miretix.cobblecaps.net.CapsNet;

/**
 * Gameplay → task credit. Travel is only credited while a travel task is
 * pending ({@link Training#needs} guard).
 *
 * <p>Travel is sampled once per server tick per player and credited in whole
 * blocks via a fractional carry.
 */
public final class WorldHooks {
    private static final double MAX_STEP = 1.5;
    /** Per-player last position + fractional travel carry. */
    private static final Map<UUID, class_243> LAST_POS = new HashMap<>();
    private static final Map<UUID, Double> CARRY = new HashMap<>();
    private static int tick;

    public static void register() {
        // Mining.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, be) -> {
            if (player instanceof class_3222 sp) onMined(sp, state);
        });

        // Travel — sampled on the server tick.
        ServerTickEvents.END_SERVER_TICK.register(WorldHooks::onTick);

        // Keep the client's yield table fresh + the server's pending cache in
        // sync.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            CapsNet.sendYieldTable(handler.method_32311());
            Training.refresh(handler.method_32311());
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Dropping both maps on disconnect keeps them bounded, and makes the first tick after
            // rejoining only record a position instead of crediting the jump from the old one.
            java.util.UUID id = handler.method_32311().method_5667();
            LAST_POS.remove(id);
            CARRY.remove(id);
            Training.forget(handler.method_32311());
        });
    }

    private static class_6862<class_2248> tag(String id) {
        // A leading "#" is stripped, so tag ids in config work written either as "#ns:path" or as
        // "ns:path".
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60654(id.startsWith("#") ? id.substring(1) : id));
    }

    private static void onMined(class_3222 player, class_2680 state) {
        var set = TaskConfig.settings();
        boolean ore = state.method_26164(tag(set.oreTag()));
        boolean stone = state.method_26164(tag(set.stoneTag()));
        if (!ore && !stone) return;

        Training.credit(player, TaskType.MINE, t -> true,
            (p, task, track) -> ("ore".equals(task.blocks()) ? ore : stone) ? 1 : 0);
    }

    private static void onTick(MinecraftServer server) {
        tick++;
        // Refresh the pending cache every 20 ticks rather than every tick.
        boolean refresh = tick % 20 == 0;

        for (class_3222 p : server.method_3760().method_14571()) {
            if (refresh) Training.refresh(p);
            travel(p);
        }
    }

    private static void travel(class_3222 p) {
        UUID id = p.method_5667();
        class_243 now = p.method_19538();
        // LAST_POS is updated on every tick, even when travel is not credited or is skipped below,
        // so the next sample always measures one tick's movement and never a gap.
        class_243 last = LAST_POS.put(id, now);
        if (last == null) return;
        if (!Training.needs(p).types().contains(TaskType.TRAVEL)) return;
        // Count only on foot or on a Pokémon mount; other vehicles don't count.
        class_1297 vehicle = p.method_5854();
        PokemonEntity mount = vehicle instanceof PokemonEntity pe ? pe : null;
        if (vehicle != null && mount == null) return;
        // Skip elytra gliding, creative flight and spectators.
        if (p.method_6128() || p.method_31549().field_7479 || p.method_7325()) return;

        // Only horizontal distance counts, so falling, jumping or climbing in place adds nothing.
        double dx = now.field_1352 - last.field_1352, dz = now.field_1350 - last.field_1350;
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d <= 0) return;
        // A step this large is treated as a teleport/respawn, not travel.
        if (d > MAX_STEP * (mount != null ? 3 : 1)) return;

        // Sub-block distance carries over between ticks: steps of 0.4, 0.4 and 0.4 give 1.2,
        // crediting 1 block and keeping 0.2.
        double carry = CARRY.getOrDefault(id, 0.0) + d;
        int blocks = (int) carry;
        CARRY.put(id, carry - blocks);
        if (blocks <= 0) return;

        // Travel on the trainee's own mount counts rideMultiplier times.
        int mult = TaskConfig.settings().rideMultiplier();

        Training.credit(p, TaskType.TRAVEL, t -> true,
            (trainee, task, track) -> (mount != null && mount.getPokemon().getUuid().equals(trainee.getUuid())) ? blocks * mult : blocks);
    }

    private WorldHooks() {}
}
