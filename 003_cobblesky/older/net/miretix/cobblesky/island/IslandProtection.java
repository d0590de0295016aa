package net.miretix.cobblesky.island;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1755;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.Messages;

/**
 * Block protection for the island world: a player may only break, place, or
 * interact with blocks inside unlocked regions of their own plots.
 *
 * Operators bypass everything, for admin cleanup.
 */
public final class IslandProtection {

    /** Don't spam the action bar while someone hammers a locked block. */
    private static final long MESSAGE_COOLDOWN_MS = 1500L;
    /**
     * Keyed by UUID and only cleaned up by forget; not synchronised, so it is used from the server
     * thread only.
     */
    private static final Map<UUID, Long> lastMessage = new HashMap<>();

    private IslandProtection() {}

    public static void register() {
        // Break: returning false cancels the break.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> {
            // Non-server players are never blocked from breaking here.
            if (player instanceof class_3222 sp) return check(sp, pos);
            return true;
        });

        // Left click on a block.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            // On the client side PASS is returned so the server-side callback makes the decision.
            if (level.method_8608()) return class_1269.field_5811;
            if (player instanceof class_3222 sp)
                return check(sp, pos) ? class_1269.field_5811 : class_1269.field_5814;
            return class_1269.field_5811;
        });

        // Right click on a block: a locked target blocks both opening chests and
        // placing onto it.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (level.method_8608()) return class_1269.field_5811;
            if (player instanceof class_3222 sp) {
                class_2338 target = hit.method_17777();
                // Failing the clicked block stops the interaction before the placement cell is
                // checked, so at most one message is sent.
                if (!check(sp, target)) return class_1269.field_5814;
                // Placement goes into the adjacent cell, which may be locked even
                // when the clicked block itself is fine.
                class_2338 placeAt = target.method_10093(hit.method_17780());
                if (!check(sp, placeAt)) return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // Interacting with an entity (item frame, armour stand).
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (level.method_8608()) return class_1269.field_5811;
            if (player instanceof class_3222 sp)
                return check(sp, entity.method_24515()) ? class_1269.field_5811 : class_1269.field_5814;
            return class_1269.field_5811;
        });

        // Hitting an entity that stands where the player may not build.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (level.method_8608()) return class_1269.field_5811;
            if (player instanceof class_3222 sp)
                return check(sp, entity.method_24515()) ? class_1269.field_5811 : class_1269.field_5814;
            return class_1269.field_5811;
        });

        // Damage caused by a player is denied where that player may not build;
        // hurting yourself is always allowed.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            class_1297 attacker = source.method_5529();
            if (!(attacker instanceof class_3222 sp)) return true;
            // Self-damage always passes; damage without a player source is never blocked here.
            if (sp == entity) return true;
            // Uses canBuild, not check, so damage ticks produce no action-bar message.
            return canBuild(sp, entity.method_24515());
        });

        // Using a bucket acts on fluid in front of you, which is not on the
        // block click above - so guard it by the block the bucket's own ray hits.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // Anything that is not a bucket in a server player's hand passes straight through.
            if (level.method_8608() || !(player instanceof class_3222 sp)
                    || !(stack.method_7909() instanceof class_1755)) return class_1271.method_22430(stack);
            // Trace up to five blocks along the look vector the way the bucket does: an empty
            // bucket stops at fluid sources, a filled one passes through fluid.
            boolean empty = stack.method_31574(class_1802.field_8550);
            class_3965 hit = level.method_17742(new class_3959(player.method_33571(),
                    player.method_33571().method_1019(player.method_5720().method_1021(5.0D)),
                    class_3959.class_3960.field_17559,
                    empty ? class_3959.class_242.field_1345 : class_3959.class_242.field_1348, player));
            if (hit.method_17783() == class_239.class_240.field_1333) return class_1271.method_22430(stack);
            // A filled bucket may place into the hit block or the cell beside it.
            boolean allowed = check(sp, hit.method_17777())
                    && (empty || check(sp, hit.method_17777().method_10093(hit.method_17780())));
            return allowed ? class_1271.method_22430(stack) : class_1271.method_22431(stack);
        });

        registerWildPokemon();

        CobbleSky.LOGGER.info("[CobbleSky] protection armed");
    }

    // ----- Wild Pokemon ---------------------------------------------------

    private static void registerWildPokemon() {
        // A Poke Ball hitting a wild Pokemon counts as interaction: cancel it
        // where the thrower may not build.
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(event -> {
            PokemonEntity target = event.getPokemon();

            class_1297 attacker = event.getPokeBall().method_24921();

            if (attacker instanceof class_3222 thrower) {
                // Thrown balls from non-players and balls hitting owned Pokemon are not affected.
                if (!target.getPokemon().isWild()) return;
                if (!check(thrower, target.method_24515())) event.cancel();
            }
        });

        // Battles with wild Pokemon can start other ways too, so check each wild
        // actor's position against every player in the battle before it starts.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(event -> {
            for (BattleActor actor : event.getBattle().getActors()) {
                if (actor.getType() != ActorType.WILD) continue;
                if (!(actor instanceof PokemonBattleActor wild)) continue;
                PokemonEntity entity = wild.getEntity();
                if (entity == null) continue;

                for (class_3222 player : event.getBattle().getPlayers()) {
                    // One player without build rights at the wild Pokemon's spot cancels the whole
                    // battle.
                    if (!canBuild(player, entity.method_24515())) {
                        event.setReason(Messages.get("protect_pokemon").method_27661());
                        event.cancel();
                        return;
                    }
                }
            }
        });
    }

    // ----- Decision -------------------------------------------------------

    /** True when the permission check passed; otherwise sends a cooldown-throttled message. */
    private static boolean check(class_3222 player, class_2338 pos) {
        Denial denial = evaluate(player, pos);
        if (denial == null) return true;

        long now = System.currentTimeMillis();
        Long last = lastMessage.get(player.method_5667());
        // At most one action-bar message per player every 1.5 seconds; the denial itself still
        // applies every time.
        if (last == null || now - last > MESSAGE_COOLDOWN_MS) {
            lastMessage.put(player.method_5667(), now);
            Messages.actionBar(player, denial.key);
        }
        return false;
    }

    /** Full decision without messaging - same order as {@link #check}. */
    public static boolean canBuild(class_3222 player, class_2338 pos) {
        return evaluate(player, pos) == null;
    }

    private static Denial evaluate(class_3222 player, class_2338 pos) {
        class_3218 level = player.method_51469();

        // Only the island world is protected.
        if (!CobbleSky.isIslandWorld(level)) return null;

        // Operators (permission level 2) bypass all protection - admin cleanup.
        if (player.method_5687(2)) return null;

        // Plot index and region come from the same column, so a region index here always refers to
        // that plot.
        int px = IslandGrid.plotIndexX(pos.method_10263());
        int pz = IslandGrid.plotIndexZ(pos.method_10260());
        int region = IslandGrid.regionIndex(pos.method_10263(), pos.method_10260());
        if (region < 0) return Denial.OUTSIDE;

        IslandState state = IslandState.get(player.field_13995);
        // Membership is checked before the lock, so a non-member is told "not yours" even for a
        // locked region.
        if (!state.isMember(px, pz, player.method_5667())) return Denial.NOT_YOURS;
        if (!state.isRegionUnlocked(px, pz, region)) return Denial.LOCKED;
        return null;
    }

    private enum Denial {
        OUTSIDE("protect_outside"),
        NOT_YOURS("protect_not_yours"),
        LOCKED("protect_locked");
        final String key;
        Denial(String key) { this.key = key; }
    }

    /** Drops a player's message cooldown entry. */
    public static void forget(class_1657 player) {
        lastMessage.remove(player.method_5667());
    }
}
