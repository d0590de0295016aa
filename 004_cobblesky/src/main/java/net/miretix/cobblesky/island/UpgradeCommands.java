/*
 * Registers the /upgrade command tree. With no arguments it checks that the caller has a team
 * island and hands the menu to a dm console command. The op-only apply and set branches resolve
 * exactly one player profile, find that player's team plot through IslandState and change one
 * upgrade track's tier. apply goes through IslandUpgrades.apply and reports its Result, while set
 * writes the tier straight into IslandState after capping it at the track's maximum.
 */
package net.miretix.cobblesky.island;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2191;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.config.Messages;

/**
 * /upgrade opens the Island-Upgrades menu for a player with an island.
 * /upgrade apply and /upgrade set, for permission level 2, apply or directly
 * set a track's tier on a player's team island.
 */
public final class UpgradeCommands {

    private UpgradeCommands() {}

    public static LiteralArgumentBuilder<class_2168> node() {
        // Bare /upgrade runs open; both subcommands share the player, track and tier chain and
        // differ only in the tier minimum and the executor. Suggestions list TRACKS ids, but any
        // word is accepted and checked on execution.
        return class_2170.method_9247("upgrade")
            .executes(UpgradeCommands::open)
            // Ops: apply a tier to a player's island.
            .then(class_2170.method_9247("apply").requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("player", class_2191.method_9329())
                    .then(class_2170.method_9244("track", StringArgumentType.word())
                        .suggests((c, b) -> class_2172.method_9264(IslandUpgrades.TRACKS.stream().map(IslandUpgrades.Track::id), b))
                        .then(class_2170.method_9244("tier", IntegerArgumentType.integer(2)) // tiers start at 2
                            .executes(UpgradeCommands::apply)))))
            // Ops: set a tier directly, capped at the track's maximum.
            .then(class_2170.method_9247("set").requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("player", class_2191.method_9329())
                    .then(class_2170.method_9244("track", StringArgumentType.word())
                        .suggests((c, b) -> class_2172.method_9264(IslandUpgrades.TRACKS.stream().map(IslandUpgrades.Track::id), b))
                        .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1))
                            .executes(UpgradeCommands::set)))));
    }

    private static int open(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        // The caller must be a player, and any player whose UUID maps to a team plot passes.
        if (IslandState.get(ctx.getSource().method_9211()).teamPlot(player.method_5667()) == null) {
            Messages.send(player, "no_island");
            return 0;
        }
        MinecraftServer server = ctx.getSource().method_9211();
        // The menu command runs with the server's own command source rather than the player's,
        // naming the player by profile name in the command text.
        server.method_3734().method_44252(server.method_3739().method_9217(), "dm open Island-Upgrades " + player.method_7334().getName());
        return 1;
    }

    // The single named profile, or null when the argument matches none or several.
    private static GameProfile one(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        // A selector or name can resolve to several profiles; anything other than exactly one is
        // refused instead of picking the first.
        Collection<GameProfile> profiles = class_2191.method_9330(ctx, "player");
        return profiles.size() == 1 ? profiles.iterator().next() : null;
    }

    private static int apply(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        GameProfile profile = one(ctx);
        if (profile == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Name exactly one player."));
            return 0;
        }
        // Track and tier checks are left to IslandUpgrades.apply; only APPLIED counts as success,
        // and every other Result is sent back as an error through describe.
        IslandUpgrades.Result r = IslandUpgrades.apply(ctx.getSource().method_9211(), profile.getId(),
            StringArgumentType.getString(ctx, "track"), IntegerArgumentType.getInteger(ctx, "tier"));
        if (r == IslandUpgrades.Result.APPLIED) {
            // The true flag also broadcasts the success to other operators.
            ctx.getSource().method_9226(() -> class_2561.method_43470(IslandUpgrades.describe(r)), true);
            return 1;
        }
        ctx.getSource().method_9213(class_2561.method_43470(IslandUpgrades.describe(r)));
        return 0;
    }

    private static int set(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        GameProfile profile = one(ctx);
        IslandUpgrades.Track track = IslandUpgrades.track(StringArgumentType.getString(ctx, "track"));
        IslandState state = IslandState.get(ctx.getSource().method_9211());
        int[] plot = profile == null ? null : state.teamPlot(profile.getId());
        // A missing profile, a player without a team plot and an unknown track all share one error
        // message.
        if (plot == null || track == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown player island or upgrade."));
            return 0;
        }
        // Only the upper bound is capped, e.g. tier 9 on a track with maxTier 4 stores 4; the
        // argument type already keeps it at 1 or more.
        int tier = Math.min(track.maxTier(), IntegerArgumentType.getInteger(ctx, "tier"));
        // Unlike apply, this writes the tier directly into IslandState at the plot's coordinates
        // without calling IslandUpgrades.apply.
        state.setUpgradeTier(plot[0], plot[1], track.id(), tier);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Set " + track.id() + " to tier " + tier + "."), true);
        return 1;
    }
}
