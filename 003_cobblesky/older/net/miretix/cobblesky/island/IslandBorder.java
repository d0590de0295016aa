package net.miretix.cobblesky.island;

import net.minecraft.class_2338;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5889;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.command.CobbleSkyCommands;
import net.miretix.cobblesky.config.Messages;

/**
 * Per-plot world borders, and the checks that keep players inside the island grid.
 */
public final class IslandBorder {

	private IslandBorder() {}

	/**
	 * Send the player a world border around the plot they are standing in, or the world's own
	 * border when they are outside every plot region.
	 */
	public static void apply(class_3222 player) {
		int x = player.method_31477();
		int z = player.method_31479();

		if (IslandGrid.regionIndex(x, z) < 0) {
			clear(player);
			return;
		}

		class_2338 origin = IslandGrid.plotOrigin(IslandGrid.plotIndexX(x), IslandGrid.plotIndexZ(z));

		class_2784 border = new class_2784();
		// The centre is 192 past the plot origin and the size is 384, so the border spans exactly
		// origin to origin plus 384 on both axes.
		border.method_11978(origin.method_10263() + 192.0,
				origin.method_10260() + 192.0);
		border.method_11969(384.0);
		// Zero warning time and distance keep the client from showing the border's warning tint.
		border.method_11967(0);
		border.method_11975(0);

		// Sent only to this player; the world's real border is unchanged.
		player.field_13987.method_14364(new class_5889(border));
	}

	/**
	 * Return the world's own border to the player.
	 */
	public static void clear(class_3222 player) {
		class_3218 level = player.method_51469();
		player.field_13987.method_14364(new class_5889(level.method_8621()));
	}

	/** How far above the world's top a player may be before they count as having left their plot. */
	private static final double CEILING_SLACK = 4.0;

	/** How far past a locked region's edge a player is pushed. */
	private static final double PUSH_OUT = 0.8;

	/**
	 * Send a player home when they are outside every plot region or above the ceiling.
	 *
	 * <p>No-op anywhere that is not the island world.
	 */
	public static void enforce(class_3222 player) {
		if (!CobbleSky.isIslandWorld(player.method_51469())) {
			return;
		}

		int region = IslandGrid.regionIndex(player.method_31477(), player.method_31479());
		// A player up to 4 blocks above the build limit is still allowed, so a jump at the top
		// does not send them home.
		double ceiling = player.method_51469().method_31600() + CEILING_SLACK;

		// Inside a plot and under the ceiling is the normal case - leave it untouched.
		if (region >= 0 && player.method_23318() <= ceiling) {
			return;
		}

		sendToOwnIsland(player, "out_of_bounds");
	}

	/**
	 * Return a player who has fallen into the void to their own island.
	 */
	public static void rescueFromVoid(class_3222 player) {
		if (!CobbleSky.isIslandWorld(player.method_51469())) {
			return;
		}
		// Rescue happens only 30 or more blocks below the world's floor, e.g. at y -94 with a
		// floor of -64.
		if (player.method_23318() > player.method_51469().method_31607() - VOID_DEPTH) {
			return;
		}
		sendToOwnIsland(player, "fell");
	}

	/** Blocks below the world's floor at which a fall becomes a rescue. */
	private static final int VOID_DEPTH = 30;

	/** Send a player to the Essentials spawn when they stand on a plot they are banned from. */
	public static void evictIfBanned(class_3222 player) {
		if (!CobbleSky.isIslandWorld(player.method_51469())) {
			return;
		}

		int x = player.method_31477();
		int z = player.method_31479();
		if (IslandGrid.regionIndex(x, z) < 0) {
			return;
		}

		int px = IslandGrid.plotIndexX(x);
		int pz = IslandGrid.plotIndexZ(z);
		if (!IslandState.get(player.field_13995).isBanned(px, pz, player.method_5667())) {
			return;
		}

		// Fall distance and velocity are reset before every teleport here so the player lands
		// without fall damage or leftover motion.
		player.method_38785();
		player.method_18800(0, 0, 0);
		EssentialsSpawn.teleport(player);
		// The Essentials spawn may be outside any plot, so the plot border is taken away.
		clear(player);
		Messages.send(player, "banned_from_island");
	}

	/** Send a player to their team's plot, or to the overworld spawn when they have none. */
	private static void sendToOwnIsland(class_3222 player, String messageKey) {
		player.method_38785();
		player.method_18800(0, 0, 0);

		int[] slot = IslandState.get(player.field_13995).teamPlot(player.method_5667());
		if (slot != null) {
			// The player stays in their current world, which enforce has already checked is the
			// island world.
			CobbleSkyCommands.teleportHome(player, player.method_51469(), slot);
			Messages.actionBar(player, messageKey);
		} else {
			// No island: fall back to the overworld spawn.
			class_3218 overworld = player.field_13995.method_30002();
			class_2338 spawn = overworld.method_43126();
			player.method_14251(overworld, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
					player.method_36454(), player.method_36455());
			clear(player);
			Messages.send(player, "no_island");
		}
	}

	/**
	 * Keep everybody out of plot regions that are still locked, pushing them out across the
	 * nearest edge.
	 */
	public static void enforceLockedRegions(class_3222 player) {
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
		// Regions are 128 blocks on a side, measured from the region origin.
		double maxX = minX + 128.0;
		double maxZ = minZ + 128.0;

		double atX = player.method_23317();
		double atZ = player.method_23321();
		double west = atX - minX;
		double east = maxX - atX;
		double north = atZ - minZ;
		double south = maxZ - atZ;
		// On a tie the order west, east, north, south decides the edge.
		double best = Math.min(Math.min(west, east), Math.min(north, south));

		// Out through whichever edge is closest.
		double outX = atX;
		double outZ = atZ;
		if (best == west) {
			// PUSH_OUT of 0.8 puts the player clearly past the edge so the next check does not
			// catch them again at the boundary.
			outX = minX - PUSH_OUT;
		} else if (best == east) {
			outX = maxX + PUSH_OUT;
		} else if (best == north) {
			outZ = minZ - PUSH_OUT;
		} else {
			outZ = maxZ + PUSH_OUT;
		}

		int destRegion = IslandGrid.regionIndex((int) Math.floor(outX), (int) Math.floor(outZ));

		// Step out sideways when the neighbouring region is unlocked; otherwise go home.
		player.method_38785();
		player.method_18800(0, 0, 0);

		// The destination is checked against the same plot indices, so stepping out across the
		// plot's outer edge counts as locked and sends the player home.
		if (destRegion >= 0 && state.isRegionUnlocked(px, pz, destRegion)) {
			player.method_14251(player.method_51469(), outX, player.method_23318(), outZ, player.method_36454(),
					player.method_36455());
			Messages.actionBar(player, "region_locked");
		} else {
			sendToOwnIsland(player, "region_locked");
		}
	}
}
