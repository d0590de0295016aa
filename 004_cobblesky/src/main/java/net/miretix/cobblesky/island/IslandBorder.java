/*
 * Keeps island players on their own plot by sending per-player world borders and by teleporting
 * anyone who strays. apply centres a border on the player's plot and sends it to that player,
 * while clear sends the level's own border instead. The four checks each return early outside the
 * worlds they police, then recall players who are outside the regions, too high, too low, banned
 * or inside a locked region. Every recall except a ban goes through sendToOwnIsland, which zeroes
 * motion and then picks the nether spawn, the team home or the overworld spawn from IslandState.
 */
package net.miretix.cobblesky.island;

import net.minecraft.class_2338;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5889;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.command.CobbleSkyCommands;
import net.miretix.cobblesky.config.Messages;
import net.miretix.cobblesky.nether.NetherPortals;

/**
 * Per-player border placement and the checks that keep island players on their own island. Each
 * player standing in a region receives a border centred on their plot, scaled by the dimension's
 * coordinate scale; {@link #enforce}, {@link #rescueFromVoid}, {@link #evictIfBanned} and
 * {@link #enforceLockedRegions} move players who end up where they don't belong.
 */
public final class IslandBorder {

    /** Blocks of headroom above the world top before a player counts as out of bounds. */
    private static final double CEILING_SLACK = 4.0;

    /**
     * How far past a locked region's edge to set someone down. Snapping to the exact edge would
     * re-trip the check; this is enough to step clear and stay clear.
     */
    private static final double PUSH_OUT = 0.8;

    /** Blocks below the world bottom at which a falling player is rescued. */
    private static final int VOID_DEPTH = 30;

    private IslandBorder() {
    }

    public static void apply(class_3222 player) {
        int x = player.method_31477();
        int z = player.method_31479();
        // Outside any region there is nothing to scope the border to.
        if (IslandGrid.regionIndex(x, z) < 0) {
            clear(player);
            return;
        }
        // The border's centre is the plot origin plus 192 on each axis.
        class_2338 origin = IslandGrid.plotOrigin(IslandGrid.plotIndexX(x), IslandGrid.plotIndexZ(z));
        // Scale by the dimension's coordinate scale so the border lines up with the plot in nether
        // coordinates too.
        double scale = player.method_51469().method_8597().comp_646();
        // A fresh border is built and sent only to this player; the level's own border, which
        // clear sends, is never changed here.
        class_2784 border = new class_2784();
        // Centre on the plot, 384 blocks across.
        border.method_11978((origin.method_10263() + 192.0) * scale, (origin.method_10260() + 192.0) * scale);
        border.method_11969(2 * 192.0);
        border.method_11967(0);
        border.method_11975(0);
        player.field_13987.method_14364(new class_5889(border));
    }

    public static void clear(class_3222 player) {
        class_3218 level = player.method_51469();
        player.field_13987.method_14364(new class_5889(level.method_8621()));
    }

    /**
     * Send any island player who has left the regions, or climbed past the world's top, back to
     * their own island. Mirrors {@link #rescueFromVoid}.
     */
    public static void enforce(class_3222 player) {
        // Players outside every island world are left alone.
        if (!CobbleSky.isAnyIslandWorld(player.method_51469())) {
            return;
        }
        int region = IslandGrid.regionIndex(player.method_31477(), player.method_31479());
        // Anyone above the world top plus the headroom is out of bounds too, so the wall can't be
        // flown over.
        double ceiling = player.method_51469().method_31600() + CEILING_SLACK;
        // With a world top of 320, for instance, someone at y 324.5 is recalled while y 324.0 is
        // not, because the test is strictly greater.
        if (region < 0 || player.method_23318() > ceiling) {
            sendToOwnIsland(player, "out_of_bounds");
        }
    }

    /**
     * Last resort for anyone who fell more than {@link #VOID_DEPTH} blocks below the world bottom:
     * send them back to their own island.
     */
    public static void rescueFromVoid(class_3222 player) {
        if (!CobbleSky.isAnyIslandWorld(player.method_51469())) {
            return;
        }
        // With a bottom of -64 the cut-off is -94: players at or below it are rescued, and anyone
        // higher is left to keep falling.
        if (player.method_23318() > player.method_51469().method_31607() - VOID_DEPTH) {
            return;
        }
        sendToOwnIsland(player, "fell");
    }

    /**
     * If the island the player is on has banned them, send them to spawn, drop the island border and
     * message them.
     */
    public static void evictIfBanned(class_3222 player) {
        if (!CobbleSky.isAnyIslandWorld(player.method_51469())) {
            return;
        }
        int x = player.method_31477();
        int z = player.method_31479();
        // Outside the regions there is no plot to be banned from.
        if (IslandGrid.regionIndex(x, z) < 0) {
            return;
        }
        int px = IslandGrid.plotIndexX(x);
        int pz = IslandGrid.plotIndexZ(z);
        // The ban is looked up on the plot the player is standing in, not on their own team's
        // plot.
        if (!IslandState.get(player.field_13995).isBanned(px, pz, player.method_5667())) {
            return;
        }
        // Cancel any motion, then move them to spawn and drop the border they no longer belong
        // behind.
        player.method_38785();
        player.method_18800(0, 0, 0);
        EssentialsSpawn.teleport(player);
        // clear runs after the teleport, so it sends the border of whichever world the player is
        // in by then.
        clear(player);
        Messages.send(player, "banned_from_island");
    }

    /**
     * A player standing in a region their team hasn't unlocked is set down just past the nearest edge
     * of that region, or sent home if that spot isn't in an unlocked region either.
     */
    public static void enforceLockedRegions(class_3222 player) {
        // Unlike the other checks, this one runs only in the main island world, which matches
        // allowedAt skipping the unlock test in the nether.
        if (!CobbleSky.isIslandWorld(player.method_51469())) {
            return;
        }
        int x = player.method_31477();
        int z = player.method_31479();
        int region = IslandGrid.regionIndex(x, z);
        if (region < 0) {
            return;
        }
        int px = IslandGrid.plotIndexX(x);
        int pz = IslandGrid.plotIndexZ(z);
        IslandState state = IslandState.get(player.field_13995);
        if (state.isRegionUnlocked(px, pz, region)) {
            return;
        }
        class_2338 origin = IslandGrid.regionOrigin(px, pz, region);
        double minX = origin.method_10263();
        double minZ = origin.method_10260();
        // Each region is a 128-block square from its origin; for example, origin (256, 0) spans x
        // 256 to 384 and z 0 to 128.
        double maxX = minX + 128.0;
        double maxZ = minZ + 128.0;
        double playerX = player.method_23317();
        double playerZ = player.method_23321();

        // Push out past the nearest edge of the locked region.
        double toMinX = playerX - minX;
        double toMaxX = maxX - playerX;
        double toMinZ = playerZ - minZ;
        double toMaxZ = maxZ - playerZ;
        double nx = playerX, nz = playerZ;
        // Ties resolve in the order minX, maxX, minZ, maxZ. For example, at x 300.5 and z 10 in
        // that region the distances are 44.5, 83.5, 10 and 118, so the player lands at z -0.8 with
        // x unchanged.
        double smallest = Math.min(Math.min(toMinX, toMaxX), Math.min(toMinZ, toMaxZ));
        if (smallest == toMinX) nx = minX - PUSH_OUT;
        else if (smallest == toMaxX) nx = maxX + PUSH_OUT;
        else if (smallest == toMinZ) nz = minZ - PUSH_OUT;
        else nz = maxZ + PUSH_OUT;

        // Fall back to home if the spot past the edge isn't in an unlocked region.
        int nearRegion = IslandGrid.regionIndex((int) Math.floor(nx), (int) Math.floor(nz));

        // Cancel any motion first, so a launched player can't carry velocity back in.
        player.method_38785();
        player.method_18800(0, 0, 0);

        // The landing spot must be inside a region, and its unlock state is read using the plot
        // indices taken from the original position. Otherwise the player is sent home.
        if (nearRegion >= 0 && state.isRegionUnlocked(px, pz, nearRegion)) {
            // Only x and z change; height and facing are kept.
            player.method_14251(player.method_51469(), nx, player.method_23318(), nz, player.method_36454(), player.method_36455());
            Messages.actionBar(player, "region_locked");
        } else {
            sendToOwnIsland(player, "region_locked");
        }
    }

    /**
     * Bring a player home to their own island, or to the overworld spawn (clearing the island border)
     * if they have no island. In the nether, a team whose nether has been built is sent to its nether
     * spawn instead. Cancels any carried motion first.
     *
     * @param messageKey message key explaining the recall
     */
    private static void sendToOwnIsland(class_3222 player, String messageKey) {
        // Cancel any carried momentum so a recalled player can't fling out the far side.
        player.method_38785();
        player.method_18800(0, 0, 0);
        IslandState state = IslandState.get(player.field_13995);
        // slot holds the plot's x and z indices, or null when the player's team has no plot.
        int[] slot = state.teamPlot(player.method_5667());
        // The nether branch needs a plot, the nether world and a built nether. Without a built
        // nether, a player with a plot goes to the home in their current world.
        if (slot != null && CobbleSky.isNetherWorld(player.method_51469())
                && state.isNetherBuilt(slot[0], slot[1])) {
            NetherPortals.teleportToSpawn(player, slot);
            // The message key gets a nether_ prefix, so out_of_bounds becomes
            // nether_out_of_bounds.
            Messages.actionBar(player, "nether_" + messageKey);
        } else if (slot != null) {
            CobbleSkyCommands.teleportHome(player, player.method_51469(), slot);
            Messages.actionBar(player, messageKey);
        } else {
            // No island: send them to the overworld spawn and drop the island border.
            class_3218 overworld = player.field_13995.method_30002();
            class_2338 spawn = overworld.method_43126();
            // Adding 0.5 on x and z sets the player in the middle of the spawn block.
            player.method_14251(overworld, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
                    player.method_36454(), player.method_36455());
            clear(player);
            Messages.send(player, "no_island");
        }
    }
}
