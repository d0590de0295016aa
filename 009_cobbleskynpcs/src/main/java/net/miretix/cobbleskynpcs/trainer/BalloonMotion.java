package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Server-side motion for Team Rocket's balloons, done with plain entity writes.
 * Each tick a balloon with an owner keeps between 6 and 18 blocks from that
 * player, stays clear of the terrain along its route and below the build
 * ceiling, and turns toward the owner a few degrees at a time. On top of that
 * it bobs and sways gently, and its riders move with it.
 */
public final class BalloonMotion {
    private BalloonMotion() {}

    /**
     * Entity tags are the only persisted state: track() rebuilds every map below from these
     * prefixes on load, so renaming a prefix orphans tags on existing entities.
     */
    static final String BALLOON_TAG = "cobblesky_balloon";
    static final String ANCHOR_PREFIX = "cobblesky_anchor:";
    static final String ALTITUDE_PREFIX = "cobblesky_altitude:";
    static final String RIDER_PREFIX = "cobblesky_rider:";
    static final String SEAT_PREFIX = "cobblesky_seat:";
    static final String OWNER_PREFIX = "cobblesky_balloon_for:";
    static final String OWNER_UUID_PREFIX = "cobblesky_balloon_owner:";
    static final String LEAVE_PREFIX = "cobblesky_leave_at:";

    /** Height of the riders' feet above the balloon's position. */
    static final double BASKET_FLOOR = 0.125;

    /**
     * Not read anywhere in this class.
     */
    static final double REACH_SIDE = 4.0;

    /** Extra headroom kept above the terrain floor and below the build ceiling. */
    static final double REACH_UP = 2.4;

    /** Largest horizontal step per tick toward the follow target. */
    static final double FOLLOW_SPEED = 0.45;

    /** Limited climb rate — it rises, it does not teleport over the route. */
    static final double CLIMB_SPEED = 0.35;

    /** Largest drop per tick toward the wanted altitude. */
    static final double SINK_SPEED = 0.12;

    /** Gap kept above the tallest terrain under the route. */
    static final double CLEARANCE = 3.0;

    /**
     * Not read anywhere in this class; follow() samples terrain with a literal half-width of 13.
     */
    static final double HALF_WIDTH = 5.0;

    /** How far ahead of the step the terrain is checked. */
    static final double LOOK_AHEAD = 4.0;

    /** The balloon's height, kept under the build ceiling by follow(). */
    static final double HEIGHT = 17.0;

    /**
     * Anchors are written back to tags at most once every 40 game ticks, plus on unload.
     */
    private static final int SAVE_EVERY = 40;

    /** Alive Rocket balloons, by entity uuid. */
    private static final Map<UUID, NPCEntity> BALLOONS = new HashMap<>();

    /** Each balloon's travel plane: { x, y, z, yawDegrees }. */
    private static final Map<UUID, double[]> ANCHORS = new HashMap<>();

    /** Cruise height above the owner for a balloon without an altitude tag. */
    static final double DEFAULT_ALTITUDE = 50.0;

    /** Each balloon's cruise height above its owner. */
    private static final java.util.Map<UUID, Double> ALTITUDES = new HashMap<>();

    /** Each balloon's owner, by uuid. */
    private static final Map<UUID, UUID> OWNERS = new HashMap<>();

    /** Balloons whose saved anchor is stale (moved since last save). */
    private static final Set<UUID> MOVED = new HashSet<>();

    /** Entities riding each balloon, by balloon uuid. */
    private static final Map<UUID, Set<class_1297>> RIDERS = new HashMap<>();

    /** Where each rider sits relative to the balloon: [ right, forward ]. */
    private static final Map<UUID, double[]> SEATS = new HashMap<>();

    /** Balloons scheduled to fly away: uuid → the game tick they go. */
    private static final Map<UUID, Long> LEAVE_AT = new HashMap<>();

    /** Largest yaw change per tick, in degrees. */
    static final float TURN_SPEED = 3.0f;

    public static void register() {
        // Loading rebuilds the in-memory state from tags; unloading drops it, so the maps only
        // ever hold loaded entities.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> track(entity));
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> untrack(entity));
        ServerTickEvents.END_WORLD_TICK.register(BalloonMotion::tick);
    }

    static void track(class_1297 entity) {
        // One entity can carry several tags; each one fills its own map, so a balloon and a rider
        // are told apart only by which tags they have.
        for (String tag : entity.method_5752()) {
            if (tag.equals(BALLOON_TAG) && entity instanceof NPCEntity balloon) {
                BALLOONS.put(entity.method_5667(), balloon);
            } else if (tag.startsWith(ANCHOR_PREFIX)) {
                double[] anchor = parse(tag.substring(ANCHOR_PREFIX.length()), 4);
                if (anchor != null) ANCHORS.put(entity.method_5667(), anchor);
            } else if (tag.startsWith(ALTITUDE_PREFIX)) {
                double[] altitude = parse(tag.substring(ALTITUDE_PREFIX.length()), 1);
                if (altitude != null) ALTITUDES.put(entity.method_5667(), altitude[0]);
            } else if (tag.startsWith("cobblesky_balloon_owner:")) {
                try {
                    OWNERS.put(entity.method_5667(), UUID.fromString(
                            tag.substring("cobblesky_balloon_owner:".length())));
                } catch (IllegalArgumentException ignored) {
                }
            } else if (tag.startsWith(RIDER_PREFIX)) {
                try {
                    UUID balloon = UUID.fromString(tag.substring(RIDER_PREFIX.length()));
                    // The rider is keyed by the balloon uuid in its tag; the balloon may load
                    // later or never, and the set just waits until it does.
                    RIDERS.computeIfAbsent(balloon, k -> new HashSet<>()).add(entity);
                } catch (IllegalArgumentException ignored) {
                }
            } else if (tag.startsWith(SEAT_PREFIX)) {
                double[] seat = parse(tag.substring(SEAT_PREFIX.length()), 2);
                if (seat != null) SEATS.put(entity.method_5667(), seat);
            } else if (tag.startsWith(LEAVE_PREFIX)) {
                try {
                    LEAVE_AT.put(entity.method_5667(), Long.parseLong(
                            tag.substring(LEAVE_PREFIX.length())));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    static void untrack(class_1297 entity) {
        // Persist where it drifted to, so the next chunk load resumes there.
        if (MOVED.remove(entity.method_5667())) saveAnchor(entity);
        BALLOONS.remove(entity.method_5667());
        ANCHORS.remove(entity.method_5667());
        ALTITUDES.remove(entity.method_5667());
        OWNERS.remove(entity.method_5667());
        SEATS.remove(entity.method_5667());
        LEAVE_AT.remove(entity.method_5667());
        // A rider can sit in any balloon's set, so every set is scanned; emptied sets are then
        // dropped so the map does not grow.
        RIDERS.values().forEach(set -> set.remove(entity));
        RIDERS.values().removeIf(Set::isEmpty);
    }


    /** The loaded balloons, by entity uuid. */
    static Map<UUID, NPCEntity> loaded() {
        return BALLOONS;
    }

    /** A balloon's tracked riders. */
    static Set<class_1297> ridersOf(UUID balloon) {
        return RIDERS.getOrDefault(balloon, Set.of());
    }

    /** Tag storing a balloon's travel plane. */
    static String anchorTag(double x, double y, double z, float yaw) {
        // Locale.ROOT keeps a '.' decimal point; a ',' locale would produce text parse() rejects.
        // Two decimals gives 0.01-block precision, e.g. "cobblesky_anchor:10.00:80.50:-3.25:90.0".
        return String.format(Locale.ROOT, "%s%.2f:%.2f:%.2f:%.1f",
                ANCHOR_PREFIX, x, y, z, yaw);
    }

    static String seatTag(double right, double forward) {
        return String.format(Locale.ROOT, "%s%.3f:%.3f", SEAT_PREFIX, right, forward);
    }

    static String altitudeTag(double above) {
        return String.format(Locale.ROOT, "%s%.1f", ALTITUDE_PREFIX, above);
    }

    /** Make a balloon fly away `ticks` from now. The time is kept in a tag, so
     *  it survives a reload. */
    static void leaveIn(NPCEntity balloon, int ticks) {
        // Absolute game time, so the countdown keeps running while the chunk is unloaded and the
        // balloon leaves at once on its next load if the time has passed.
        long at = balloon.method_37908().method_8510() + ticks;
        balloon.method_5780(LEAVE_PREFIX + at);
        LEAVE_AT.put(balloon.method_5667(), at);
    }

    /** Swap a moved balloon's anchor tag for its new travel plane. */
    private static void saveAnchor(class_1297 balloon) {
        double[] anchor = ANCHORS.get(balloon.method_5667());
        if (anchor == null) return;
        // Tags are copied first because removing from the live set while iterating it would fail.
        for (String tag : Set.copyOf(balloon.method_5752())) {
            if (tag.startsWith(ANCHOR_PREFIX)) balloon.method_5738(tag);
        }
        balloon.method_5780(anchorTag(anchor[0], anchor[1], anchor[2], (float) anchor[3]));
    }

    /** Parse a colon-separated tag payload into `count` numbers, or null if it
     *  is malformed. */
    private static double[] parse(String s, int count) {
        // A negative number like "-3.25" has no colon, so the split is safe; a wrong part count or
        // bad number returns null and the tag is ignored.
        String[] parts = s.split(":");
        if (parts.length != count) return null;
        double[] out = new double[count];
        try {
            for (int i = 0; i < count; i++) out[i] = Double.parseDouble(parts[i]);
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }

    private static void tick(class_3218 level) {
        if (BALLOONS.isEmpty()) return;
        long gameTime = level.method_8510();
        // Every world ticks, so a balloon is saved in whichever world's tick hits a multiple of
        // 40.
        boolean save = gameTime % SAVE_EVERY == 0;
        // Copied because removeBalloonOf may change BALLOONS during the loop.
        for (NPCEntity balloon : List.copyOf(BALLOONS.values())) {
            // The event fires once per world, so each world moves only its own balloons.
            if (balloon.method_37908() != level || balloon.method_31481()) continue;

            // Scheduled departure.
            Long leaveAt = LEAVE_AT.get(balloon.method_5667());
            if (leaveAt != null && gameTime >= leaveAt) {
                Rocket.removeBalloonOf(balloon);
                continue;
            }

            double[] anchor = ANCHORS.get(balloon.method_5667());
            // A balloon with no valid anchor tag is left entirely alone: no motion, no rider
            // moves.
            if (anchor == null) continue;

            if (follow(level, balloon, anchor)) MOVED.add(balloon.method_5667());
            if (save && MOVED.remove(balloon.method_5667())) saveAnchor(balloon);

            // Gentle bob, sway and yaw wobble, phase-shifted per balloon.
            double t = (gameTime + (balloon.method_5667().hashCode() & 0xFFFF)) / 20.0;
            // Bob spans about ±2.1 blocks; the swaying is cosmetic and never written back to the
            // anchor, so it does not count as movement.
            double bob = 1.6 * wave(t, 9.0, 0.0) + 0.5 * wave(t, 3.7, 1.3);
            double side = 2.5 * wave(t, 23.0, 0.4);
            double fwd = 1.0 * wave(t, 31.0, 2.1);
            float yaw = (float) (anchor[3] + 6.0 * wave(t, 41.0, 0.9));

            // Travel plane → world position. The sway is applied in the
            // anchor's frame; the bob is a pure vertical offset.
            double r0 = Math.toRadians(anchor[3]);
            // Same rotation as the seat formula below: right along (-cos, -sin), forward along
            // (-sin, cos) of the yaw. At yaw 0, side 2 gives x-2 and fwd 1 gives z+1.
            double x = anchor[0] - Math.cos(r0) * side - Math.sin(r0) * fwd;
            double z = anchor[2] - Math.sin(r0) * side + Math.cos(r0) * fwd;
            double y = anchor[1] + bob;

            place(balloon, x, y, z, yaw);

            Set<class_1297> riders = RIDERS.get(balloon.method_5667());
            if (riders == null) continue;
            double r = Math.toRadians(yaw);
            for (class_1297 rider : List.copyOf(riders)) {
                if (rider.method_31481() || rider.method_37908() != level) continue;
                // A rider without a seat tag stands at the balloon's centre.
                double[] seat = SEATS.getOrDefault(rider.method_5667(), new double[]{0, 0});
                // Everyone shares the balloon's motion, offset by their seat.
                place(rider,
                        x - Math.cos(r) * seat[0] - Math.sin(r) * seat[1],
                        y + BASKET_FLOOR,
                        z - Math.sin(r) * seat[0] + Math.cos(r) * seat[1],
                        yaw);
            }
        }
    }

    /**
     * Keep the balloon near its owner, on a route clear of the terrain.
     * Returns whether the anchor moved, so the caller knows to save it.
     */
    private static boolean follow(class_3218 level, NPCEntity balloon, double[] anchor) {
        UUID ownerId = OWNERS.get(balloon.method_5667());
        class_3222 owner = ownerId == null
                ? null : level.method_8503().method_3760().method_14602(ownerId);
        // Hold still while the owner is away or a rider is battling.
        boolean battling = inBattle(balloon);
        // Returning false leaves the anchor untouched, so an idle balloon is never marked for
        // saving.
        if (owner == null || owner.method_37908() != level || owner.method_7325() || battling) return false;

        // Keep between 6 and 18 blocks from the owner horizontally.
        double dx = anchor[0] - owner.method_23317();
        double dz = anchor[2] - owner.method_23321();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double tx = anchor[0];
        double tz = anchor[2];
        if (dist > 18.0 || dist < 6.0) {
            // Owner right under the balloon has no direction; pushing out along +z avoids dividing
            // by zero.
            if (dist < 1.0E-3) { dx = 0.0; dz = 1.0; dist = 1.0; }
            // Clamping the current distance picks the nearest edge of the 6–18 band, e.g. 25
            // blocks away aims for 18 along the same bearing.
            double keep = class_3532.method_15350(dist, 6.0, 18.0);
            tx = owner.method_23317() + (dx / dist) * keep;
            tz = owner.method_23321() + (dz / dist) * keep;
        }

        double sx = tx - anchor[0];
        double sz = tz - anchor[2];
        double step = Math.sqrt(sx * sx + sz * sz);
        double dirX = step > 1.0E-3 ? sx / step : 0.0;
        double dirZ = step > 1.0E-3 ? sz / step : 0.0;
        if (step > FOLLOW_SPEED) { sx = dirX * FOLLOW_SPEED; sz = dirZ * FOLLOW_SPEED; }
        double nx = anchor[0] + sx;
        double nz = anchor[2] + sz;

        // Tallest terrain in a square around a point a little ahead of the step.
        Integer top = tallestBelow(level, nx + dirX * LOOK_AHEAD, nz + dirZ * LOOK_AHEAD, 13.0);
        if (top == null) return false;                   // unloaded — freeze
        double floor = top + CLEARANCE + REACH_UP;
        // 17 keeps the balloon's own height under the world top.
        double ceiling = level.method_31600() - HEIGHT - REACH_UP;
        if (floor > ceiling) return false;               // no flyable gap here

        double want = class_3532.method_15350(owner.method_23318()
                + ALTITUDES.getOrDefault(balloon.method_5667(), DEFAULT_ALTITUDE), floor, ceiling);
        double oldX = anchor[0], oldY = anchor[1], oldZ = anchor[2], oldYaw = anchor[3];
        // Horizontal motion waits until the anchor is above the floor, so the balloon never slides
        // into a hillside while climbing.
        if (anchor[1] < floor) {
            // Below the route: climb first, cross once there.
            anchor[1] = Math.min(floor, anchor[1] + CLIMB_SPEED);
        } else {
            anchor[0] = nx;
            anchor[2] = nz;
            // Rises up to 0.35 and sinks at most 0.12 per tick, so it climbs quicker than it
            // settles.
            anchor[1] += class_3532.method_15350(want - anchor[1], -SINK_SPEED, CLIMB_SPEED);
        }

        // Turn toward the owner, a few degrees per tick.
        float face = (float) Math.toDegrees(Math.atan2(
                -(owner.method_23317() - anchor[0]), owner.method_23321() - anchor[2]));
        // The gap is wrapped to -180..180 first, so the balloon always turns the short way.
        anchor[3] += class_3532.method_15363(class_3532.method_15393(face - (float) anchor[3]),
                -TURN_SPEED, TURN_SPEED);

        // Exact comparison is intended: any write, however small, marks the anchor for saving.
        return anchor[0] != oldX || anchor[1] != oldY || anchor[2] != oldZ || anchor[3] != oldYaw;
    }

    /** Is anyone aboard this balloon in a Cobblemon battle? */
    private static boolean inBattle(NPCEntity balloon) {
        for (class_1297 rider : RIDERS.getOrDefault(balloon.method_5667(), Set.of())) {
            // Only NPC riders are checked; a player rider in battle does not stop the balloon.
            if (rider instanceof NPCEntity npc && !npc.getBattleIds().isEmpty()) return true;
        }
        return false;
    }

    /**
     * Highest terrain in a square of half-width `half` around (cx, cz), sampled
     * every 2 blocks, or null if any sampled chunk is unloaded.
     */
    private static Integer tallestBelow(class_3218 level, double cx, double cz, double half) {
        int top = level.method_31607();
        // The small epsilon keeps the last row and column despite floating-point steps of 2.0.
        for (double x = cx - half; x <= cx + half + 1.0E-6; x += 2.0) {
            for (double z = cz - half; z <= cz + half + 1.0E-6; z += 2.0) {
                int bx = class_3532.method_15357(x);
                int bz = class_3532.method_15357(z);
                // Bailing on an unloaded chunk avoids loading chunks just to read their height;
                // the caller then freezes the balloon.
                if (!level.method_8393(bx >> 4, bz >> 4)) return null;
                top = Math.max(top, level.method_8624(
                        class_2902.class_2903.field_13197, bx, bz));
            }
        }
        return top;
    }

    /** A slow sine — the balloon's own gentle motion. */
    private static double wave(double t, double period, double phase) {
        return Math.sin((Math.PI * 2 * t) / period + phase);
    }

    /** Set an entity's position and facing directly. */
    private static void place(class_1297 entity, double x, double y, double z, float yaw) {
        entity.method_5814(x, y, z);
        entity.method_36456(yaw);
        // Body and head yaw are set too; otherwise the model would turn back to its old facing.
        entity.method_5847(yaw);
        if (entity instanceof class_1309 living) living.method_5636(yaw);
    }
}
