/*
 * Enforces plot build rights in the island worlds by hooking Fabric block, entity, item and damage
 * events together with Cobblemon pokeball and battle events. Every handler goes through evaluate,
 * either via check, which also shows a rate-limited action-bar reason, or via canBuild, which
 * stays silent. evaluate uses IslandGrid to find the plot and region and IslandState for
 * membership and unlocks. The only shared state is the per-player timestamp map, which forget
 * clears. Nothing is enforced until register has run.
 */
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
 * Build protection. In an island world a player may break, place and interact
 * only inside plots they are a member of. Denied are:
 * <ul>
 *   <li>anywhere outside a plot;</li>
 *   <li>plots the player is not a member of;</li>
 *   <li>regions that are still locked (island world only).</li>
 * </ul>
 * Operators keep full access; everything is inert outside the island worlds.
 */
public final class IslandProtection {

    private IslandProtection() {}

    /** Cooldown so a held attack click doesn't spam the denial message. */
    private static final long MESSAGE_COOLDOWN_MS = 1500;
    /**
     * Maps a player UUID to the time in milliseconds when that player's last denial message was
     * shown. Entries stay until forget removes them.
     */
    private static final Map<UUID, Long> lastMessage = new HashMap<>();

    public static void register() {
        // Breaking a block by hand.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> {
            // Returning false from this event cancels the break. Anything that isn't a server
            // player is let through.
            if (player instanceof class_3222 sp) return check(sp, pos);
            return true;
        });

        // Start of a block break and right-click use on blocks.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            // Client-side calls and non-server players always get the allowing result, so only the
            // server decides.
            if (level.method_8608() || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            return check(sp, pos) ? class_1269.field_5811 : class_1269.field_5814;
        });
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (level.method_8608() || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            // Both the clicked block and its neighbour on the hit face must pass. Even a plain
            // use, such as opening a container, is refused when that face touches a position where
            // the player may not build.
            class_2338 target = hit.method_17777();
            if (!check(sp, target)) return class_1269.field_5814;
            // Placements: also check the block the placed block would occupy.
            if (!check(sp, target.method_10093(hit.method_17780()))) return class_1269.field_5814;
            return class_1269.field_5811;
        });

        // Entity interaction (frames, armor stands, ...).
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (level.method_8608() || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            // Judged by the entity's block position, not the player's, so reaching across a plot
            // border counts where the target stands.
            return check(sp, entity.method_24515()) ? class_1269.field_5811 : class_1269.field_5814;
        });
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (level.method_8608() || !(player instanceof class_3222 sp)) return class_1269.field_5811;
            return check(sp, entity.method_24515()) ? class_1269.field_5811 : class_1269.field_5814;
        });

        // Damage caused by a player is allowed only where that player may build;
        // hurting yourself always works.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Damage with no attacking server player, such as falls or mob attacks, is never
            // filtered. canBuild keeps this path silent, so repeated hits send no messages.
            class_1297 attacker = source.method_5529();
            if (!(attacker instanceof class_3222 sp)) return true;
            if (sp == entity) return true;
            // Hurting another player or a mob where the attacker may not build is refused.
            return canBuild(sp, entity.method_24515());
        });

        // Buckets: check the block the bucket's own ray hits.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            // Client-side calls, non-server players and non-bucket items pass unchanged.
            class_1799 stack = player.method_5998(hand);
            if (level.method_8608() || !(player instanceof class_3222 sp)
                    || !(stack.method_7909() instanceof class_1755)) // BucketItem
                return class_1271.method_22430(stack);
            // Trace up to five blocks along the look vector the way the bucket does: an empty
            // bucket stops at fluid sources, a filled one passes through fluid.
            boolean empty = stack.method_31574(class_1802.field_8550);
            class_3965 hit = level.method_17742(new class_3959(player.method_33571(),
                    player.method_33571().method_1019(player.method_5720().method_1021(5)),
                    class_3959.class_3960.field_17559,
                    empty ? class_3959.class_242.field_1345 : class_3959.class_242.field_1348, player));
            if (hit.method_17783() == class_239.class_240.field_1333) return class_1271.method_22430(stack);
            // A filled bucket may place into the hit block or the cell beside it.
            boolean allowed = check(sp, hit.method_17777())
                    && (empty || check(sp, hit.method_17777().method_10093(hit.method_17780())));
            return allowed ? class_1271.method_22430(stack)
                    : class_1271.method_22431(stack);
        });

        // Wild Pokemon on plots: only players allowed there may throw at or
        // battle them (trainer Pokemon stay free).
        registerWildPokemon();

        CobbleSky.LOGGER.info("[CobbleSky] protection armed");
    }

    private static void registerWildPokemon() {
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(event -> {
            PokemonEntity target = event.getPokemon();
            // Balls without a server-player owner are not filtered.
            class_1297 owner = event.getPokeBall().method_24921();
            if (!(owner instanceof class_3222 thrower)) return;
            if (!target.getPokemon().isWild()) return; // trainer pokemon: free for everyone
            // Cancelling stops the hit when the thrower may not build where the Pokemon stands.
            if (!check(thrower, target.method_24515())) event.cancel();
        });
        // A battle against a wild Pokemon is denied if any player in it may not
        // build where that Pokemon stands.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(event -> {
            // Only wild actors with a live entity are judged. The first player who may not build
            // there cancels the battle with the protect_pokemon reason and ends the scan.
            for (BattleActor actor :
                    event.getBattle().getActors()) {
                if (actor.getType() != ActorType.WILD) continue;
                if (!(actor instanceof PokemonBattleActor wild)) continue;
                PokemonEntity entity = wild.getEntity();
                if (entity == null) continue;
                for (class_3222 player : event.getBattle().getPlayers()) {
                    if (!canBuild(player, entity.method_24515())) {
                        event.setReason(Messages.get("protect_pokemon").method_27661());
                        event.cancel();
                        return;
                    }
                }
            }
        });
    }

    /** Checks access and, on denial, shows the reason (rate-limited). */
    private static boolean check(class_3222 player, class_2338 pos) {
        Denial denial = evaluate(player, pos);
        if (denial == null) return true;
        // The window counts from the last message shown, not from the last denial. With 1500 ms,
        // denials at 0, 1000 and 1600 ms show messages at 0 and 1600 only, and a denial exactly
        // 1500 ms later stays silent because the comparison is strict.
        long now = System.currentTimeMillis();
        Long last = lastMessage.get(player.method_5667());
        if (last == null || now - last > MESSAGE_COOLDOWN_MS) {
            lastMessage.put(player.method_5667(), now);
            Messages.actionBar(player, denial.key); // action bar: no chat spam
        }
        return false;
    }

    /** Silent access check for other paths that must honor plot membership. */
    public static boolean canBuild(class_3222 player, class_2338 pos) {
        // Applies the same rules as check but never sends a message or touches the cooldown map.
        return evaluate(player, pos) == null;
    }

    private static Denial evaluate(class_3222 player, class_2338 pos) {
        class_3218 level = player.method_51469();
        // Order matters: outside the island worlds everything is allowed before any plot lookup,
        // and players passing the level-2 permission check skip every further test.
        if (!CobbleSky.isAnyIslandWorld(level)) return null;
        if (player.method_5687(2)) return null; // operators bypass
        int px = IslandGrid.plotIndexX(pos.method_10263());
        int pz = IslandGrid.plotIndexZ(pos.method_10260());
        // A negative region means the position lies in no plot. The plot indices computed above
        // are used only after this test.
        int region = IslandGrid.regionIndex(pos.method_10263(), pos.method_10260());
        if (region < 0) return Denial.OUTSIDE; // not inside any plot
        IslandState state = IslandState.get(player.field_13995);
        if (!state.isMember(px, pz, player.method_5667())) return Denial.NOT_YOURS;
        // Locks apply only in a world for which isIslandWorld holds. Other island worlds require
        // membership alone.
        if (CobbleSky.isIslandWorld(level) && !state.isRegionUnlocked(px, pz, region))
            return Denial.LOCKED;
        return null;
    }

    /**
     * Each reason carries the message key that check shows on the action bar.
     */
    private enum Denial {
        OUTSIDE("protect_outside"),
        NOT_YOURS("protect_not_yours"),
        LOCKED("protect_locked");
        final String key;
        Denial(String key) { this.key = key; }
    }

    /** Drops the player's denial message cooldown. */
    public static void forget(class_1657 player) {
        // Removing the entry frees it and lets the player's next denial be shown at once.
        lastMessage.remove(player.method_5667());
    }
}
