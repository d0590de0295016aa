/*
 * Overrides portal travel for island worlds. destination finds the plot under the portal block and
 * sends players between that plot's island and its nether island. It returns null so that
 * non-players, portals outside the grid, and unowned plots get default handling. Going down builds
 * the plot's nether on first use, records where the player stood, and lands on the layout spawn.
 * Coming back uses that record or the plot home. Every transition ends in arrived, which applies
 * grace, border and bounds.
 */
package net.miretix.cobblesky.nether;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.command.CobbleSkyCommands;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;
import net.miretix.cobblesky.island.IslandBorder;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;
import net.miretix.cobblesky.island.TeleportGrace;
import net.miretix.cobblesky.net.CobbleSkyNet;

/**
 * Island portals. Portals inside an owned plot lead between the island world and that plot's
 * nether island instead of vanilla's fixed coordinate mapping.
 */
public final class NetherPortals {
    private NetherPortals() {
    }

    /**
     * Whether {@code from} is an island-side world whose portals get the override.
     */
    public static boolean handles(class_3218 from) {
        return CobbleSky.isAnyIslandWorld(from);
    }

    /**
     * Decides where {@code entity} going through a portal at {@code portal} in {@code from} ends
     * up, or {@code null} when the portal is not handled here.
     *
     * @param from   the world the entity is in
     * @param entity the entity crossing the portal
     * @param portal the portal block the entity hit
     */
    public static class_5454 destination(class_3218 from, class_1297 entity, class_2338 portal) {
        if (!(entity instanceof class_3222 player)) {
            return null;
        }
        // A negative region index means the portal lies outside the island grid.
        if (IslandGrid.regionIndex(portal.method_10263(), portal.method_10260()) < 0) {
            return null;
        }
        int px = IslandGrid.plotIndexX(portal.method_10263());
        int pz = IslandGrid.plotIndexZ(portal.method_10260());
        IslandState state = IslandState.get(from.method_8503());
        if (state.ownerOf(px, pz) == null) {
            return null;
        }
        // The direction depends only on which world the portal is in.
        if (CobbleSky.isNetherWorld(from)) {
            return toIsland(from.method_8503(), state, px, pz);
        }
        return toNether(from.method_8503(), state, player, px, pz);
    }

    /**
     * Crossing from the island into that plot's nether.
     */
    private static class_5454 toNether(MinecraftServer server, IslandState state,
                                                 class_3222 player, int px, int pz) {
        // Players passing method_5687(2) skip the membership check. Everyone else must be a member
        // of the plot.
        if (!player.method_5687(2) && !state.isMember(px, pz, player.method_5667())) {
            Messages.actionBar(player, "nether_portal_not_member");
            return null;
        }
        class_3218 nether = server.method_3847(CobbleSky.NETHER_WORLD);
        if (nether == null) {
            Messages.actionBar(player, "world_missing");
            return null;
        }
        // The build runs in the middle of the portal call, and the flag is set only after build
        // returns. If the build throws, it is tried again on the next crossing.
        if (!state.isNetherBuilt(px, pz)) {
            Messages.send(player, "nether_building");
            NetherIslands.build(nether, px, pz);
            state.setNetherBuilt(px, pz, true);
        }
        // The entry position and facing are stored before leaving, so toIsland can return the
        // player to this spot.
        state.setIslandPortal(px, pz, new IslandState.Home(player.method_23317(), player.method_23318(),
                player.method_23321(), player.method_36454(), player.method_36455()));
        return transition(nether, NetherIslands.spawn(px, pz));
    }

    /**
     * Crossing back from the plot's nether to the island.
     */
    private static class_5454 toIsland(MinecraftServer server, IslandState state, int px, int pz) {
        class_3218 islands = server.method_3847(CobbleSky.ISLAND_WORLD);
        if (islands == null) {
            return null;
        }
        // This is null when no crossing has been recorded for the plot, for example after arriving
        // only through teleportToSpawn.
        IslandState.Home back = state.islandPortalOf(px, pz);
        if (back == null) {
            back = CobbleSkyCommands.homeOf(server, new int[]{px, pz});
        }
        return transition(islands, back);
    }

    /**
     * A portal transition onto {@code to} in {@code level}; on arrival the player gets teleport
     * grace and a fresh border.
     */
    private static class_5454 transition(class_3218 level, IslandState.Home to) {
        // arrived is chained after the two built-in transition actions, so it runs once the entity
        // has landed.
        return new class_5454(level, new class_243(to.x(), to.y(), to.z()), class_243.field_1353,
                to.yaw(), to.pitch(), class_5454.field_52246.then(class_5454.field_52247)
                .then(NetherPortals::arrived));
    }

    private static void arrived(class_1297 entity) {
        if (entity instanceof class_3222 player) {
            TeleportGrace.give(player, CobbleSkyConfig.teleportGraceTicks);
            IslandBorder.apply(player);
            CobbleSkyNet.sendBounds(player);
        }
    }

    /**
     * Moves {@code player} onto {@code slot}'s nether landing spawn.
     */
    public static void teleportToSpawn(class_3222 player, int[] slot) {
        // Returns silently when the nether world is absent, whereas toNether warns the player.
        class_3218 nether = player.field_13995.method_3847(CobbleSky.NETHER_WORLD);
        if (nether == null) {
            return;
        }
        // slot holds plot x then z. Unlike toNether, this neither builds the nether nor records a
        // return point.
        CobbleSkyCommands.teleportTo(player, nether, NetherIslands.spawn(slot[0], slot[1]));
    }
}
