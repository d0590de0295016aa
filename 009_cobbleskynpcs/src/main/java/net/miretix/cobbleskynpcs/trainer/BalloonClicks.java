package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;
import net.miretix.cobbleskynpcs.mixin.NPCBattleActorAccessor;

/**
 * Click a drifting balloon to challenge the Team Rocket rider clinging to it.
 *
 * A right-click that hits a balloon's box is routed to the rider's interaction, which is what
 * starts an NPC battle. Only the players whose Island the rider is defending may face it.
 *
 * All references to CobbleSky are by <b>string</b>, and resolved reflectively - this mod must
 * load and work on servers without it.
 */
public final class BalloonClicks {

    /** How far out you can be, along your gaze, to hit a balloon. */
    public static final double RANGE = 100.0;

    /**
     * This is the per-player minimum gap, in milliseconds, between balloon hits that are acted on.
     */
    private static final long COOLDOWN_MS = 750L;

    /** Ticks a balloon lingers after its rocketeer is beaten. */
    private static final int LEAVE_DELAY = 70;

    /**
     * This map is read and written from server-thread callbacks only and has no locking.
     */
    private static final Map<UUID, Long> LAST_CLICK = new HashMap<>();

    private static Method plotOf;
    private static boolean plotOfResolved;

    private BalloonClicks() {}

    public static void register() {
        Rewards.register();

        // A main-hand right-click may be aimed at a balloon far out of normal reach.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (player instanceof class_3222 sp && hand == class_1268.field_5808) {
                onClick(sp);
            }
            // This always passes, so the held item is used as usual even when the click also hit a
            // balloon.
            return class_1271.method_22430(player.method_5998(hand));
        });

        // Block right-clicks on beaten riders and on riders this player may not face; everything
        // else passes through untouched.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Anything that is not a rider clicked by a server player is left to vanilla handling.
            if (!(player instanceof class_3222 sp) || !(entity instanceof NPCEntity npc) || !isRider(npc)) {
                return class_1269.field_5811;
            }
            if (isDefeated(npc)) {
                // Beaten: leave it be.
                return class_1269.field_5814;
            }
            if (!mayFace(sp, npc)) {
                // Only the main hand sends the message, so a single click does not show it twice.
                if (hand == class_1268.field_5808) deny(sp);
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // Clear the click cache so it cannot grow without bound as players come and go.
        ServerPlayConnectionEvents.DISCONNECT.register((h, server) -> LAST_CLICK.remove(h.method_32311().method_5667()));

        // When the battle starts, bring the crew down off the balloon onto ground beside the player.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(event -> {
            List<class_3222> players = new java.util.ArrayList<>();
            class_243 playerPos = null;
            class_3222 nearPlayer = null;
            for (var actor : event.getBattle().getActors()) {
                if (actor instanceof PlayerBattleActor p && p.getEntity() != null) {
                    players.add(p.getEntity());
                    // When several players have a start position, the last one in the actor list
                    // is the anchor for placement.
                    if (p.getInitialPos() != null) {
                        playerPos = p.getInitialPos();
                        nearPlayer = p.getEntity();
                    }
                }
            }
            for (var actor : event.getBattle().getActors()) {
                if (actor instanceof NPCBattleActor npcActor && isRider(npcActor.getEntity())) {
                    NPCEntity npc = npcActor.getEntity();
                    // A beaten rider never fights again.
                    if (isDefeated(npc)) {
                        // Cancelling here stops a beaten rider from being fought again after
                        // another path started a battle.
                        event.cancel();
                        return;
                    }
                    // One player who may not face this rider cancels the whole battle.
                    class_3222 outsider = players.stream()
                            .filter(p -> !mayFace(p, npc)).findFirst().orElse(null);
                    if (outsider != null) {
                        event.cancel();
                        deny(outsider);
                        return;
                    }
                    // Place the crew on solid ground a short way from the player, towards the
                    // balloon, by writing the actor's initial position directly.
                    if (playerPos == null) continue;
                    class_243 toBalloon = new class_243(
                            npc.method_23317() - playerPos.field_1352, 0, npc.method_23321() - playerPos.field_1350);
                    // This guards against normalizing a near-zero vector when the rider is right
                    // above the player, and falls back to +Z.
                    if (toBalloon.method_1027() < 1e-4) toBalloon = new class_243(0, 0, 1);
                    class_243 flat = toBalloon.method_1029();
                    class_243 ground = groundSpot(nearPlayer.method_51469(), playerPos, flat);
                    // If no walkable spot exists, the crew is put 1.5 blocks toward the balloon at
                    // the player's own height.
                    if (ground == null) ground = playerPos.method_1019(flat.method_1021(1.5));
                    ((NPCBattleActorAccessor) npcActor).cobbleskynpcs$setInitialPos(ground);
                }
            }
        });

        // Whether a rider wins or loses, it leaves with its balloon. Beating one starts the
        // winners' rewards.
        CobblemonEvents.BATTLE_VICTORY.subscribe(event -> {
            for (var actor : event.getWinners()) {
                if (actor instanceof NPCBattleActor npcActor && isRider(npcActor.getEntity())) {
                    sendAway(npcActor.getEntity());
                }
            }
            for (var actor : event.getLosers()) {
                if (!(actor instanceof NPCBattleActor npcActor) || !isRider(npcActor.getEntity())) continue;
                // Only the first defeat counts.
                NPCEntity rider = npcActor.getEntity();
                // sendAway tags the rider as beaten, so this check must come before it, or no
                // reward would ever be given.
                if (isDefeated(rider)) continue;
                sendAway(rider);
                var pick = Rocket.pickOf(rider);
                RocketConfig.Crew crew = pick == null ? null : pick.crew();
                if (crew == null) continue;
                Pokemon target = catchTarget(rider, crew);
                // Every winning player gets the reward.
                for (var winner : event.getWinners()) {
                    if (winner instanceof PlayerBattleActor p && p.getEntity() != null) {
                        Rewards.begin(p.getEntity(), pick, crew, target);
                    }
                }
            }
        });
    }

    /**
     * Mark the rider as beaten so it is unreachable from now on, then let it leave with its
     * balloon - or remove it outright if the balloon is no longer loaded.
     */
    private static void sendAway(NPCEntity rider) {
        // Winners and losers both come here; the tag check keeps the leave from being scheduled
        // twice.
        if (isDefeated(rider)) return;
        rider.method_5780("cobblesky_defeated");
        UUID balloonId = Rocket.balloonIdOf(rider);
        NPCEntity balloon = balloonId == null ? null : BalloonMotion.loaded().get(balloonId);
        // The rider stays until the balloon leaves, so it goes together with its balloon.
        if (balloon != null) BalloonMotion.leaveIn(balloon, LEAVE_DELAY);
        else rider.method_31472(); // balloon already gone: no one is flying this crew home
    }

    /** Which of the rider's Pokémon can be caught - the one matching the crew's slot. */
    private static Pokemon catchTarget(NPCEntity rider, RocketConfig.Crew crew) {
        if (rider.getParty() == null) return null;
        List<Pokemon> mons = new java.util.ArrayList<>();
        for (Pokemon p : rider.getParty()) mons.add(p);
        if (mons.isEmpty()) return null;
        // catchSlot counts from 1; it is clamped into the party, so slot 0 takes the first Pokémon
        // and an oversized slot takes the last.
        return mons.get(class_3532.method_15340(crew.catchSlot - 1, 0, mons.size() - 1));
    }

    static boolean isRider(NPCEntity npc) {
        return npc.method_5752().stream().anyMatch(t -> t.startsWith("cobblesky_rider:"));
    }

    /** Beaten, and not yet gone: the one test every door in and out of the battle consults. */
    static boolean isDefeated(NPCEntity npc) {
        return npc.method_5752().contains("cobblesky_defeated");
    }

    public static void onClick(class_3222 player) {
        if (BalloonMotion.loaded().isEmpty() || player.method_7325()) return;

        long now = System.currentTimeMillis();
        Long last = LAST_CLICK.get(player.method_5667());
        if (last != null && now - last < COOLDOWN_MS) return;

        class_243 eye = player.method_33571();

        // Find the nearest of our loaded balloons actually under the player's gaze.
        List<NPCEntity> near = new java.util.ArrayList<>();
        for (NPCEntity balloon : BalloonMotion.loaded().values()) {
            if (balloon.method_37908() != player.method_37908() || balloon.method_31481()) continue;
            // This is a cheap 120-block pre-filter on squared distance before the box tests; it is
            // a little wider than RANGE so big boxes near the edge still qualify.
            if (balloon.method_19538().method_1025(eye) < 120.0 * 120.0) near.add(balloon);
        }
        if (near.isEmpty()) return;

        class_243 end = eye.method_1019(player.method_5828(1.0F).method_1021(RANGE));
        NPCEntity hit = null;
        double best = Double.MAX_VALUE;
        for (NPCEntity balloon : near) {
            var at = clickBox(balloon).method_992(eye, end);
            if (at.isPresent() && at.get().method_1025(eye) < best) {
                best = at.get().method_1025(eye);
                hit = balloon;
            }
        }
        if (hit == null) return;

        // Only a click on the balloon is a click on the rider: if a block stands between us and
        // the balloon, we clicked that block instead.
        double blockDist = player.method_37908()
                .method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player))
                .method_17784().method_1025(eye);
        // When the block is nearer than the balloon's entry point, the click belongs to the block.
        // A miss of the block raycast returns the ray end at RANGE, which does not block.
        if (blockDist < best) return;

        // The cooldown starts only after a real balloon hit, so misses and blocked clicks do not
        // use it up.
        LAST_CLICK.put(player.method_5667(), now);

        // Take the first live rider that is not already battling.
        for (var rider : List.copyOf(BalloonMotion.ridersOf(hit.method_5667()))) {
            if (!(rider instanceof NPCEntity npc) || npc.method_31481()) continue;
            if (isDefeated(npc)) continue;
            if (!npc.getBattleIds().isEmpty()) continue; // already in one
            if (!mayFace(player, npc)) {
                deny(player);
                return;
            }
            // This goes through the rider's ordinary interaction, which the UseEntity hook above
            // also guards.
            npc.method_5688(player, class_1268.field_5808);
            return;
        }
    }

    /** The box a click may land in: the balloon itself, scaled with its render size. */
    private static class_238 clickBox(NPCEntity balloon) {
        // The scale is floored at 1, so a balloon drawn small still keeps a box the size of the
        // base model.
        double k = Math.max(1.0, balloon.getRenderScale());
        double half = BalloonMotion.HALF_WIDTH * k, height = BalloonMotion.HEIGHT * k; // base model: ±5 wide, 17 tall
        return new class_238(
                balloon.method_23317() - half, balloon.method_23318(), balloon.method_23321() - half,
                balloon.method_23317() + half, balloon.method_23318() + height, balloon.method_23321() + half);
    }

    /** The player's plot id, via CobbleSky if it is there. */
    private static String plotOf(UUID player) {
        // Resolution is tried only once. After a failed lookup, every later call returns null
        // without retrying or logging again.
        if (!plotOfResolved) {
            plotOfResolved = true;
            try {
                plotOf = Class.forName("net.miretix.cobblesky.quest.QuestBridgeApi")
                        .getMethod("plotOf", UUID.class);
            } catch (ReflectiveOperationException e) {
                CobbleSkyNPCs.LOGGER.info("[CobbleSky-NPCs] CobbleSky not found - anyone may battle balloon crews");
            }
        }
        if (plotOf == null) return null;
        try {
            return (String) plotOf.invoke(null, player);
        } catch (ReflectiveOperationException e) {
            // A failed call is treated as "no plot", which lets everyone battle.
            return null;
        }
    }

    /**
     * May {@code player} battle this crew? Only the balloon's owner or someone on the same plot
     * may; without an owner or without CobbleSky, anyone may.
     */
    static boolean mayFace(class_3222 player, NPCEntity rider) {
        UUID balloonId = Rocket.balloonIdOf(rider);
        NPCEntity balloon = balloonId == null ? null : BalloonMotion.loaded().get(balloonId);
        UUID owner = balloon == null ? null : Rocket.tagUuid(balloon, "cobblesky_balloon_owner:");
        // An unloaded balloon has no readable owner, so its rider is open to any player.
        if (owner == null || owner.equals(player.method_5667())) return true;

        String mine = plotOf(player.method_5667());
        String theirs = plotOf(owner);
        if (mine == null || theirs == null) return true; // CobbleSky's gone: stand down
        // An empty plot id never matches, so two players with no island do not count as
        // plot-mates.
        return !mine.isEmpty() && mine.equals(theirs);
    }

    private static void deny(class_3222 player) {
        player.method_7353(
                net.miretix.cobbleskynpcs.CobbleSkyNPCs.colour(
                        "&cOnly this Island's owner and members can battle Team Rocket here!"),
                true);
    }

    /**
     * Find a spot on solid ground beside the player, trying angles that fan out from
     * {@code toward}. Every sample along the path from the player and across its width must be
     * walkable ground near the player's own feet height.
     */
    private static class_243 groundSpot(class_3218 level, class_243 p, class_243 toward) {
        int feetY = class_3532.method_15357(p.field_1351);
        double base = Math.atan2(toward.field_1350, toward.field_1352);
        // The preferred distance comes first; for each angle, 6.5 blocks is tried, then nearer or
        // farther by one block.
        double[] distances = {6.5, 5.5, 7.5, 4.5};
        for (int i = 0; i < 16; i++) {
            // Step i=0 stays on the base angle (i+1)/2 = 0; then i=1 and i=2 try ∓22.5°, i=3 and
            // i=4 try ∓45°, out to 180° at i=15, so all 16 directions are tried, nearest the
            // balloon first.
            double ang = base + (i % 2 == 0 ? 1 : -1) * ((i + 1) / 2) * (Math.PI / 8); // alternating, widening
            class_243 dir = new class_243(Math.cos(ang), 0, Math.sin(ang));
            class_243 side = new class_243(-dir.field_1350, 0, dir.field_1352);
            for (double d : distances) {
                Double endTop = null;
                boolean ok = true;
                // Sample along the path and across its width.
                outer:
                for (double f : new double[]{0.25, 0.45, 0.7, 1.0})
                    for (double s : new double[]{-1.5, 0.0, 1.5}) {
                        class_243 q = p.method_1019(dir.method_1021(d * f)).method_1019(side.method_1021(s));
                        Double top = groundAt(level, q.field_1352, q.field_1350, feetY);
                        if (top == null) { ok = false; break outer; }
                        // Only the far centre sample gives the spawn height; the other samples
                        // only prove the path and its width are walkable.
                        if (f == 1.0 && s == 0.0) {
                            endTop = top;
                        }
                    }
                // The result is the exact ray point at distance d, not a block centre, and it sits
                // on the top face of the block found there.
                if (ok && endTop != null) return new class_243(p.field_1352 + dir.field_1352 * d, endTop, p.field_1350 + dir.field_1350 * d);
            }
        }
        return null;
    }

    /** Top surface y of walkable ground near {@code feetY}, or null if not walkable. */
    private static Double groundAt(class_3218 level, double x, double z, int feetY) {
        var pos = new class_2338.class_2339();
        int bx = class_3532.method_15357(x), bz = class_3532.method_15357(z);
        // The scan goes from one above the feet down to three below, so the crew may stand up to
        // one block higher or three blocks lower than the player.
        for (int y = feetY + 1; y >= feetY - 3; y--) {
            pos.method_10103(bx, y, bz);
            if (!solid(level, pos)) continue;
            // The height comes from the collision shape, so slabs and other partial blocks give a
            // fractional top instead of y+1.
            double top = y + level.method_8320(pos).method_26220(level, pos)
                    .method_1105(class_2350.class_2351.field_11052);
            pos.method_10103(bx, y + 1, bz);
            // The first cell above must be clear of both collision and fluid, so a spot in water
            // is not ground; the second cell only needs to be free of collision.
            boolean clear1 = !solid(level, pos) && level.method_8316(pos).method_15769();
            pos.method_10103(bx, y + 2, bz);
            // The first solid block from the top decides the result; a blocked headroom fails this
            // column rather than searching lower.
            return (clear1 && !solid(level, pos)) ? Double.valueOf(top) : null;
        }
        return null;
    }

    private static boolean solid(class_3218 level, class_2338 pos) {
        return !level.method_8320(pos).method_26220(level, pos).method_1110();
    }
}
