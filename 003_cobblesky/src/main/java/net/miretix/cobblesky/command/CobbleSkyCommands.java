/*
 * Builds the Brigadier command trees for /island and its alias /is, plus /weeklies and
 * /challenges, and backs each subcommand with a static handler that mostly returns 1 on success
 * and 0 after reporting a failure through Messages. Most handlers follow one path: resolve the
 * calling player, resolve a plot slot as a pair of plot indexes through IslandState, check
 * preconditions, change IslandState, then teleport or send messages. Membership entries in
 * IslandState map a member UUID to a Long: Long.MAX_VALUE is a permanent member, Long.MAX_VALUE -
 * 1 is a co-op until logout, and a co-op with a duration stores its expiry in epoch milliseconds.
 * The only state kept here is pending team invites, in a static concurrent map that is never
 * persisted. The owner's delete and the admin force-delete both go through one helper, which
 * empties the plot of players, clears it and records the deletion that create later checks for its
 * cooldown.
 */
package net.miretix.cobblesky.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2191;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;
import net.miretix.cobblesky.island.EssentialsSpawn;
import net.miretix.cobblesky.island.IslandBorder;
import net.miretix.cobblesky.island.IslandBuilder;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;
import net.miretix.cobblesky.island.RegionColours;
import net.miretix.cobblesky.island.TeleportGrace;
import net.miretix.cobblesky.net.CobbleSkyNet;
import net.miretix.cobblesky.permission.Permissions;
import net.miretix.cobblesky.quest.QuestBridgeApi;
import net.miretix.cobblesky.top.IslandTop;
import net.miretix.cobblesky.top.LeaderboardMenu;
import net.miretix.cobblesky.top.Leaderboards;
import net.miretix.cobblesky.top.TopMenu;

/**
 * All {@code /island} subcommands plus the leaderboard roots. Player-facing
 * text goes through {@link Messages}.
 */
public final class CobbleSkyCommands {
    // Default spawn offset and facing relative to the seed island origin.
    private static final double SPAWN_DX = 12.5;
    private static final double SPAWN_DZ = 9.5;
    /**
     * Yaw and pitch go unchanged into the default Home built by homeOf. Together with SPAWN_DX and
     * SPAWN_DZ they are used only when the plot has no stored home.
     */
    private static final float SPAWN_YAW = 100.30632F;
    private static final float SPAWN_PITCH = 9.8997345F;

    /**
     * Every member is static, and the private constructor prevents instances.
     */
    private CobbleSkyCommands() {
    }

    /**
     * Registers four roots. /island and /is get identical trees from tree(), and /weeklies and
     * /challenges get identical trees from leaderboard(), so changing a subcommand changes it
     * under both names of the pair.
     */
    public static void register(CommandDispatcher<class_2168> d) {
        d.register(tree("island"));
        d.register(tree("is"));
        d.register(leaderboard("weeklies"));
        d.register(leaderboard("challenges"));
    }

    /**
     * The root requires CobbleSky.isEnabled(), so when that is false no subcommand is reachable.
     * Several handlers have more than one path: home serves bare /is, /is home and /is go, invite
     * sits under both add and member add, and removeMember under both remove and member remove.
     * Literals gated by method_9259(2) are the admin commands. Handlers read arguments back by the
     * same strings used here ("player", "owner", "name", "duration", "biome", "board"), so
     * renaming one here means renaming it in the handler too.
     */
    private static LiteralArgumentBuilder<class_2168> tree(String name) {
        return class_2170.method_9247(name)
                .requires(src -> CobbleSky.isEnabled())
                // Bare /island (and /is) teleports home.
                .executes(CobbleSkyCommands::home)
                .then(class_2170.method_9247("help").executes(CobbleSkyCommands::help))
                .then(class_2170.method_9247("create").executes(CobbleSkyCommands::create))
                .then(class_2170.method_9247("home").executes(CobbleSkyCommands::home))
                .then(class_2170.method_9247("go").executes(CobbleSkyCommands::home)
                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                .executes(CobbleSkyCommands::visit)))
                .then(class_2170.method_9247("sethome").executes(CobbleSkyCommands::setHome))
                .then(class_2170.method_9247("setwarp")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .suggests(CobbleSkyCommands::suggestWarps)
                                .executes(CobbleSkyCommands::setWarp)))
                .then(class_2170.method_9247("warp").executes(CobbleSkyCommands::warpList)
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .suggests(CobbleSkyCommands::suggestWarps)
                                .executes(CobbleSkyCommands::warp)))
                .then(class_2170.method_9247("delwarp")
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .suggests(CobbleSkyCommands::suggestWarps)
                                .executes(CobbleSkyCommands::delWarp)))
                .then(class_2170.method_9247("info").executes(CobbleSkyCommands::info))
                .then(class_2170.method_9247("top").executes(CobbleSkyCommands::top)
                        .then(class_2170.method_9247("reload").requires(src -> src.method_9259(2))
                                .executes(ctx -> {
                                    // Reloads island-top data in place and confirms with
                                    // top_reloaded. It sits under /is top reload behind the same
                                    // method_9259(2) gate as the other admin literals.
                                    IslandTop.load();
                                    Messages.success(ctx.getSource(), "top_reloaded");
                                    return 1;
                                })))
                .then(class_2170.method_9247("member")
                        .then(class_2170.method_9247("list").executes(CobbleSkyCommands::memberList))
                        .then(class_2170.method_9247("add").then(class_2170.method_9244("player", class_2191.method_9329())
                                .executes(CobbleSkyCommands::invite)))
                        .then(class_2170.method_9247("remove").then(class_2170.method_9244("player", class_2191.method_9329())
                                .executes(CobbleSkyCommands::removeMember))))
                .then(class_2170.method_9247("add").then(class_2170.method_9244("player", class_2191.method_9329())
                        .executes(CobbleSkyCommands::invite)))
                .then(class_2170.method_9247("accept").then(class_2170.method_9244("owner", class_2191.method_9329())
                        .executes(CobbleSkyCommands::accept)))
                .then(class_2170.method_9247("deny").then(class_2170.method_9244("owner", class_2191.method_9329())
                        .executes(CobbleSkyCommands::deny)))
                .then(class_2170.method_9247("remove").then(class_2170.method_9244("player", class_2191.method_9329())
                        .executes(CobbleSkyCommands::removeMember)))
                .then(class_2170.method_9247("coop").then(class_2170.method_9244("player", class_2191.method_9329())
                        .then(class_2170.method_9244("duration", StringArgumentType.word())
                                .suggests((c, b) -> class_2172.method_9265(
                                        List.of("1m", "1h", "1d", "logout"), b))
                                .executes(CobbleSkyCommands::coop))))
                .then(class_2170.method_9247("leave").executes(ctx -> leave(ctx, false))
                        .then(class_2170.method_9244("owner", class_2191.method_9329())
                                .executes(ctx -> leave(ctx, true))))
                .then(class_2170.method_9247("ban").executes(CobbleSkyCommands::banList)
                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                .executes(CobbleSkyCommands::ban)))
                .then(class_2170.method_9247("unban").then(class_2170.method_9244("player", class_2191.method_9329())
                        .executes(CobbleSkyCommands::unban)))
                .then(class_2170.method_9247("unlock").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("biome", StringArgumentType.word())
                                .suggests((c, b) -> class_2172.method_9253(IslandBuilder.REGION_ISLAND, b))
                                .executes(ctx -> setLocked(ctx, false))))
                .then(class_2170.method_9247("lock").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("biome", StringArgumentType.word())
                                .suggests((c, b) -> class_2172.method_9253(IslandBuilder.REGION_ISLAND, b))
                                .executes(ctx -> setLocked(ctx, true))))
                .then(class_2170.method_9247("reload").requires(src -> src.method_9259(2))
                        .executes(CobbleSkyCommands::reload))
                .then(class_2170.method_9247("resetcooldown").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                .executes(CobbleSkyCommands::resetCooldown)))
                .then(class_2170.method_9247("forcedelete").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("player", class_2191.method_9329())
                                .executes(CobbleSkyCommands::forceDelete)))
                .then(class_2170.method_9247("delete").executes(CobbleSkyCommands::deletePrompt)
                        .then(class_2170.method_9247("confirm").executes(CobbleSkyCommands::delete)))
                // Bare name: teleport to that player's island. The fixed
                // subcommand literals take precedence over this argument.
                .then(class_2170.method_9244("player", class_2191.method_9329())
                        .executes(CobbleSkyCommands::visit));
    }

    /**
     * Sends each help line in order. If Messages marks help as silent, nothing is sent, but the
     * command still reports success with 1.
     */
    private static int help(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        if (Messages.silent("help")) return 1;
        for (class_2561 line : Messages.lines("help")) src.method_9226(() -> line, false);
        return 1;
    }

    /**
     * Config is reloaded before messages, and the confirmation is looked up after Messages.load(),
     * so it already uses the newly loaded text.
     */
    private static int reload(CommandContext<class_2168> ctx) {
        CobbleSkyConfig.load();
        Messages.load();
        Messages.success(ctx.getSource(), "reloaded");
        return 1;
    }

    // --- Shared plumbing ----------------------------------------------------

    private static class_3218 islandLevel(class_2168 src) {
        // Looks the island dimension up by CobbleSky.ISLAND_WORLD. create and forceDelete test the
        // result for null and report world_missing.
        return src.method_9211().method_3847(CobbleSky.ISLAND_WORLD);
    }

    /** Player source, or a message + null for console/command blocks. */
    private static class_3222 player(class_2168 src) {
        // When method_9207 throws, the exception becomes the players_only failure and a null. Each
        // caller tests that null before going on.
        try {
            return src.method_9207();
        } catch (Exception e) {
            Messages.failure(src, "players_only");
            return null;
        }
    }

    /** The source's own plot, else a message + null. */
    private static int[] ownPlot(class_2168 src, class_3222 player) {
        // Only a plot this player owns is found here; being a member of someone else's team gives
        // null. That is why owner-only commands such as sethome, setwarp, delwarp, invite, coop,
        // ban and delete call this and not teamPlot.
        int[] slot = IslandState.get(src.method_9211()).slotOf(player.method_5667());
        if (slot == null) Messages.failure(src, "no_island");
        return slot;
    }

    /**
     * Any island the source belongs to (own plot or team), else a message +
     * null. Warps, info and home resolve against this; owner-only commands
     * use {@link #ownPlot}.
     */
    private static int[] teamPlot(class_2168 src, class_3222 player) {
        // Unlike slotOf, teamPlot also finds a plot the player belongs to as a member. That is how
        // members reach the team island through home, warp, the warp list, the member list and
        // info.
        int[] slot = IslandState.get(src.method_9211()).teamPlot(player.method_5667());
        if (slot == null) Messages.failure(src, "no_island");
        return slot;
    }

    /** The single profile from a game-profile argument, else a message + null. */
    private static GameProfile single(CommandContext<class_2168> ctx, String arg) {
        // Names or selectors that resolve to zero profiles, or to several, fail with
        // name_one_player, so every caller acts on exactly one profile. Any exception while
        // resolving the argument is reported as no_such_player.
        try {
            var found = class_2191.method_9330(ctx, arg);
            if (found.size() != 1) {
                Messages.failure(ctx.getSource(), "name_one_player");
                return null;
            }
            return found.iterator().next();
        } catch (Exception e) {
            Messages.failure(ctx.getSource(), "no_such_player");
            return null;
        }
    }

    /**
     * Gets a display name from the server's profile cache. With no cache, or no cached profile, it
     * falls back to the first eight characters of the UUID text, which is its first hexadecimal
     * group.
     */
    private static String nameOf(class_2168 src, UUID id) {
        var cache = src.method_9211().method_3793();
        if (cache != null) {
            var profile = cache.method_14512(id);
            if (profile.isPresent()) return profile.get().getName();
        }
        return id.toString().substring(0, 8);
    }

    // --- Creation & travel --------------------------------------------------

    private static int create(CommandContext<class_2168> ctx) {
        // Checks run in this order: player, island world, existing island, repeat-delete cooldown,
        // team membership. A slot is allocated and built only after all of them pass, so a failed
        // create leaves IslandState unchanged.
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        class_3218 level = islandLevel(src);
        if (level == null) {
            Messages.failure(src, "world_missing");
            return 0;
        }

        IslandState state = IslandState.get(src.method_9211());
        if (state.hasIsland(player.method_5667())) {
            Messages.failure(src, "island_exists");
            return 0;
        }
        // Repeat-delete cooldown: deleting twice inside the window locks out
        // re-creation for a while.
        Long deleted = state.deletedAt(player.method_5667());
        // Both values are epoch milliseconds, since they are compared against
        // System.currentTimeMillis(). If either one is null, no such deletion is on record and the
        // cooldown check is skipped.
        Long before = state.previousDeletedAt(player.method_5667());
        long window = CobbleSkyConfig.repeatDeleteWindowHours * 3_600_000L;
        long cooldown = CobbleSkyConfig.repeatDeleteCooldownHours * 3_600_000L;
        // Example with a 24-hour window and a 48-hour cooldown: deletions at T-10h and T are 10h
        // apart, inside the window. At T+5h the elapsed 5h is inside the cooldown, so creation is
        // refused and describe(43h) reports "1d". The hour settings are multiplied by long
        // constants, so the results are computed in long arithmetic.
        if (deleted != null && before != null && deleted - before < window
                && System.currentTimeMillis() - deleted < cooldown) {
            Messages.failure(src, "create_cooldown",
                    "time", describe(deleted + cooldown - System.currentTimeMillis()));
            return 0;
        }
        // A member isn't an owner: to found your own island first leave the team.
        List<int[]> teams = state.teamsOf(player.method_5667());
        // Belonging to any team that teamsOf reports blocks founding an island. The message names
        // the owner of the first team in the list, or "?" when ownerOf returns null.
        if (!teams.isEmpty()) {
            UUID owner = state.ownerOf(teams.get(0)[0], teams.get(0)[1]);
            Messages.failure(src, "create_on_team",
                    "owner", owner == null ? "?" : nameOf(src, owner));
            return 0;
        }

        // allocate reserves the slot in state before any blocks are placed, so island_building can
        // already quote the plot indexes as px and pz.
        int[] slot = state.allocate(player.method_5667());
        Messages.success(src, "island_building", "px", slot[0], "pz", slot[1]);

        IslandBuilder.buildPlot(level, slot[0], slot[1]);
        // With unlockAllOnCreate set, every region index from 0 to 8 is unlocked right after the
        // build, and the player gets island_ready_testing instead of island_ready.
        boolean unlockAll = CobbleSkyConfig.unlockAllOnCreate;
        if (unlockAll) {
            for (int r = 0; r < 9; r++) IslandBuilder.unlockRegion(level, slot[0], slot[1], r);
        }

        // The teleport comes after the build so the player arrives on placed blocks. It goes
        // through homeOf, which falls back to the default spawn when the plot has no stored home.
        teleportHome(player, level, slot);
        Messages.success(src, unlockAll ? "island_ready_testing" : "island_ready");
        return 1;
    }

    private static int home(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        // teamPlot lets a member go home to the island they belong to, not only an owner.
        int[] slot = teamPlot(src, player);
        if (slot == null) return 0;
        teleportHome(player, islandLevel(src), slot);
        return 1;
    }

    /**
     * The target's plot is found with slotOf, so naming a player who is only a team member gives
     * visit_no_island, not their team's island. A visitor lands at the plot's home, the same place
     * the owner's /is home uses.
     */
    private static int visit(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        GameProfile target = single(ctx, "player");
        if (target == null) return 0;

        IslandState state = IslandState.get(src.method_9211());
        int[] slot = state.slotOf(target.getId());
        if (slot == null) {
            Messages.failure(src, "visit_no_island", "player", target.getName());
            return 0;
        }
        // Banned players may not visit.
        if (state.isBanned(slot[0], slot[1], player.method_5667())) {
            Messages.failure(src, "visit_banned");
            return 0;
        }
        teleportHome(player, islandLevel(src), slot);
        Messages.success(src, "visit_ok", "player", target.getName());
        return 1;
    }

    // --- Sethome, warps -----------------------------------------------------

    private static int setHome(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        // ownPlot makes sethome owner-only, so members cannot move the team's home.
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;

        // Only honoured while standing on their own plot in the island world.
        if (IslandGrid.plotIndexX(player.method_31477()) != slot[0]
                || IslandGrid.plotIndexZ(player.method_31479()) != slot[1]
                || !CobbleSky.isIslandWorld(player.method_51469())) {
            Messages.failure(src, "home_not_own_plot");
            return 0;
        }
        // The five player values are passed in Home's x, y, z, yaw, pitch order, which is the
        // order teleportTo reads back from to.x() through to.pitch().
        IslandState.get(src.method_9211()).setHome(slot[0], slot[1],
                new IslandState.Home(player.method_23317(), player.method_23318(), player.method_23321(),
                        player.method_36454(), player.method_36455()));
        Messages.success(src, "home_set");
        return 1;
    }

    /** How many warps this player may hold: their {@code csisland.warps} permission tier, else the default. */
    private static int warpLimit(class_3222 player) {
        return Permissions.tier(player.method_5667(), "csisland.warps", CobbleSkyConfig.warpsDefault);
    }

    /** Tab-completion for the source's own warp names. */
    private static CompletableFuture<Suggestions> suggestWarps(CommandContext<class_2168> ctx,
                                                               SuggestionsBuilder b) {
        // Returns empty suggestions instead of calling player(), which would send players_only to
        // the source during tab completion.
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return b.buildFuture();
        IslandState state = IslandState.get(ctx.getSource().method_9211());
        // Uses slotOf, the owned plot, so only owners get suggestions. Team members typing /is
        // warp see none, even though warp itself resolves through teamPlot.
        int[] slot = state.slotOf(player.method_5667());
        if (slot == null) return b.buildFuture();
        return class_2172.method_9265(state.warpsOf(slot[0], slot[1]).keySet(), b);
    }

    private static int setWarp(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player); // warps are the owner's alone - members can't set them
        if (slot == null) return 0;

        // Uses the same placement rule as sethome: a warp can only be recorded while standing on
        // the owned plot in the island world, and the home_not_own_plot message is reused.
        if (IslandGrid.plotIndexX(player.method_31477()) != slot[0]
                || IslandGrid.plotIndexZ(player.method_31479()) != slot[1]
                || !CobbleSky.isIslandWorld(player.method_51469())) {
            Messages.failure(src, "home_not_own_plot");
            return 0;
        }
        String name = StringArgumentType.getString(ctx, "name");
        IslandState state = IslandState.get(src.method_9211());
        int limit = warpLimit(player);
        boolean moving = state.warpName(slot[0], slot[1], name) != null; // re-setting an existing name is always allowed
        // Example with a limit of 3 and 3 warps held: a new name fails with warp_limit, but
        // re-setting an existing name passes because moving is true and the count does not grow.
        if (!moving && state.warpsOf(slot[0], slot[1]).size() >= limit) {
            Messages.failure(src, "warp_limit", "limit", limit);
            return 0;
        }
        state.setWarp(slot[0], slot[1], name,
                new IslandState.Home(player.method_23317(), player.method_23318(), player.method_23321(),
                        player.method_36454(), player.method_36455()));
        if (moving) {
            Messages.success(src, "warp_moved", "name", name);
        } else {
            // used is read after setWarp, so a player's first warp reports 1 against the limit.
            Messages.success(src, "warp_set", "name", name,
                    "used", state.warpsOf(slot[0], slot[1]).size(), "limit", limit);
        }
        return 1;
    }

    private static int warp(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        // Members can travel to the team's warps because the slot comes from teamPlot, although
        // only the owner can set or delete warps.
        int[] slot = teamPlot(src, player);
        if (slot == null) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        IslandState state = IslandState.get(src.method_9211());
        IslandState.Home target = state.warpOf(slot[0], slot[1], name);
        if (target == null) {
            Messages.failure(src, "warp_unknown", "name", name);
            return 0;
        }
        teleportTo(player, islandLevel(src), target);
        // The success message quotes the result of warpName, not the text the player typed.
        Messages.success(src, "warp_ok", "name", state.warpName(slot[0], slot[1], name));
        return 1;
    }

    private static int delWarp(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        IslandState state = IslandState.get(src.method_9211());
        // The typed name is first passed through warpName. The value it returns is the key handed
        // to removeWarp and quoted in the message, so removal works on the name as state holds it.
        String stored = state.warpName(slot[0], slot[1], name);
        if (stored == null) {
            Messages.failure(src, "warp_unknown", "name", name);
            return 0;
        }
        state.removeWarp(slot[0], slot[1], stored);
        Messages.success(src, "warp_removed", "name", stored);
        return 1;
    }

    private static int warpList(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = teamPlot(src, player);
        if (slot == null) return 0;
        Map<String, IslandState.Home> warps = IslandState.get(src.method_9211()).warpsOf(slot[0], slot[1]);
        // An empty map ends early with warp_none and still counts as success.
        if (warps.isEmpty()) {
            Messages.success(src, "warp_none");
            return 1;
        }
        // The limit in the header is warpLimit of the player viewing the list. A member therefore
        // sees their own permission tier next to the owner's warp count.
        class_5250 out = class_2561.method_43473().method_10852(Messages.get("warp_header",
                "used", warps.size(), "limit", warpLimit(player)));
        // Each warp name goes on its own line, in the map's key iteration order.
        warps.keySet().forEach(name -> out.method_27693("\n").method_10852(Messages.get("warp_entry", "name", name)));
        src.method_9226(() -> out, false);
        return 1;
    }

    /**
     * Place at the plot's stored home, or the default spawn if the owner
     * never set one.
     */
    public static void teleportHome(class_3222 player, class_3218 level, int[] slot) {
        // The server comes from player.field_13995, so no command source is needed and any code
        // with a player, a level and a slot can call this.
        teleportTo(player, level, homeOf(player.field_13995, slot));
    }

    /** The plot's stored home, or the default spawn if the owner never set one. */
    public static IslandState.Home homeOf(net.minecraft.server.MinecraftServer server, int[] slot) {
        // Example: if the centre region's seed origin is at x=1000, z=2000, the default spawn is
        // (1012.5, 101.0, 2009.5) with the fixed SPAWN_YAW and SPAWN_PITCH. The default is built
        // on each call and is not written back to state.
        IslandState.Home home = IslandState.get(server).homeOf(slot[0], slot[1]);
        if (home == null) {
            class_2338 seed = IslandGrid.seedOrigin(slot[0], slot[1], IslandGrid.CENTRE_REGION);
            home = new IslandState.Home(seed.method_10263() + SPAWN_DX, 101.0, seed.method_10260() + SPAWN_DZ,
                    SPAWN_YAW, SPAWN_PITCH);
        }
        return home;
    }

    /** Teleport to one stored location, then grace, border and client bounds. */
    public static void teleportTo(class_3222 player, class_3218 level, IslandState.Home to) {
        // The move comes first. Grace, border and client bounds follow it, so each is applied once
        // the player is at the destination. TeleportGrace receives the configured tick count.
        player.method_14251(level, to.x(), to.y(), to.z(), to.yaw(), to.pitch());
        TeleportGrace.give(player, CobbleSkyConfig.teleportGraceTicks);
        IslandBorder.apply(player);
        CobbleSkyNet.sendBounds(player);
    }

    // --- Island top ---------------------------------------------------------

    private static int top(CommandContext<class_2168> ctx) {
        // Opens the top menu for a player only if IslandTop.enabled(); otherwise it fails with
        // top_disabled.
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        if (!IslandTop.enabled()) {
            Messages.failure(src, "top_disabled");
            return 0;
        }
        TopMenu.open(player);
        return 1;
    }

    // --- Weekly / daily leaderboards ---------------------------------------

    /** /weeklies and /challenges - independent roots onto the same menu and the same admin resets. */
    private static LiteralArgumentBuilder<class_2168> leaderboard(String name) {
        // Both roots share the leaderboards handler and the admin-gated reset and reload literals.
        // reset takes a one-word board id, suggested from boardIds().
        return class_2170.method_9247(name)
                .requires(src -> CobbleSky.isEnabled())
                .executes(CobbleSkyCommands::leaderboards)
                .then(class_2170.method_9247("reset").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9244("board", StringArgumentType.word())
                                .suggests((c, b) -> class_2172.method_9265(boardIds(), b))
                                .executes(CobbleSkyCommands::resetLeaderboard)))
                .then(class_2170.method_9247("reload").requires(src -> src.method_9259(2))
                        .executes(ctx -> {
                            Leaderboards.load();
                            Messages.success(ctx.getSource(), "lb_reloaded");
                            return 1;
                        }));
    }

    /**
     * Lists every Board id in enum order, then appends the extra id "all", which resetLeaderboard
     * expands to every board.
     */
    private static List<String> boardIds() {
        List<String> ids = new ArrayList<>();
        for (Leaderboards.Board b : Leaderboards.Board.values()) ids.add(b.id);
        ids.add("all");
        return ids;
    }

    /**
     * Needs a player source and Leaderboards.enabled(), otherwise players_only or lb_disabled is
     * sent.
     */
    private static int leaderboards(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        if (!Leaderboards.enabled()) {
            Messages.failure(src, "lb_disabled");
            return 0;
        }
        LeaderboardMenu.open(player);
        return 1;
    }

    /** Manual leaderboard reset; admin only. */
    private static int resetLeaderboard(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        // "all" is matched case-insensitively. Any other id goes through Board.byId, and a null
        // from it fails with lb_reset_unknown before any board is touched.
        String which = StringArgumentType.getString(ctx, "board");
        List<Leaderboards.Board> boards = new ArrayList<>();
        if (which.equalsIgnoreCase("all")) {
            boards.addAll(List.of(Leaderboards.Board.values()));
        } else {
            Leaderboards.Board b = Leaderboards.Board.byId(which);
            if (b == null) {
                Messages.failure(src, "lb_reset_unknown");
                return 0;
            }
            boards.add(b);
        }
        // Boards are reset one at a time and each is reported on its own line. The report uses the
        // display name from the lb_board_ key plus the board id, and the size of the ranked list
        // that reset returns.
        for (Leaderboards.Board b : boards) {
            List<Leaderboards.Entry> ranked = Leaderboards.reset(src.method_9211(), b);
            Messages.success(src, "lb_reset_done",
                    "board", Messages.get("lb_board_" + b.id).getString(),
                    "count", ranked.size());
        }
        // Returns how many boards were reset, for example the count of all Board values for "all",
        // instead of a fixed 1.
        return boards.size();
    }

    // --- Invites & teams ----------------------------------------------------

    /**
     * Pending invites: invited-uuid -> (owner-uuid -> expiry). Memory-only,
     * so they lapse on restart.
     */
    private static final Map<UUID, Map<UUID, Long>> INVITES = new ConcurrentHashMap<>();
    /**
     * 5 * 60_000 = 300_000 ms, five minutes from when the invite is sent. Entries leave INVITES
     * only when accept or deny remove them, and a repeat invite from the same owner replaces the
     * stored expiry.
     */
    private static final long INVITE_MS = 5 * 60_000L;

    /**
     * Null if {@code target} may join {@code slot}'s team, else the messages.json
     * key naming the blocker. Invite and accept share this check, so a stored
     * invite can't be cashed in against a changed state.
     */
    private static String joinBlocker(IslandState state, int[] slot, UUID target) {
        // Checks run in this order: owning an island, being on a different team, already being a
        // permanent member, then team size. Any team entry with indexes other than slot's blocks
        // the join, so membership of this same team passes the loop.
        if (state.hasIsland(target)) return "member_has_island";
        for (int[] team : state.teamsOf(target)) {
            if (team[0] != slot[0] || team[1] != slot[1]) return "member_other_team";
        }
        // Long.MAX_VALUE marks a permanent team member.
        Long current = state.membersOf(slot[0], slot[1]).get(target);
        // The null test comes first because comparing a null Long with a long unboxes it and
        // throws NullPointerException. A co-op entry on this plot is not a blocker, so a co-op
        // visitor can still be invited as a permanent member.
        if (current != null && current == Long.MAX_VALUE) return "invite_already_member";
        // Example with maxTeamSize 4: two other permanent members give 2 + 1 = 3, which is
        // allowed, and three give 4, which returns member_team_full. Co-op entries and the
        // target's own entry are not counted.
        long others = state.membersOf(slot[0], slot[1]).entrySet().stream()
                .filter(e -> e.getValue() == Long.MAX_VALUE && !e.getKey().equals(target))
                .count();
        if (others + 1 >= CobbleSkyConfig.maxTeamSize) return "member_team_full";
        return null;
    }

    /** A chat line whose click runs {@code command} - for invite/coop follow-ups. */
    private static class_2561 clickable(class_2561 text, String command) {
        // The click event carries the command string exactly as the caller builds it, for example
        // "/is accept " followed by the owner's name.
        return text.method_27661().method_27694(s -> s.method_10958(
                new class_2558(class_2558.class_2559.field_11750, command)));
    }

    private static int invite(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;
        GameProfile target = single(ctx, "player");
        if (target == null) return 0;
        // A self-invite is refused before joinBlocker runs.
        if (target.getId().equals(player.method_5667())) {
            Messages.failure(src, "member_self");
            return 0;
        }
        IslandState state = IslandState.get(src.method_9211());
        // The blocker key is sent as the failure message itself, and the player and max
        // placeholders are supplied whatever key it is.
        String blocked = joinBlocker(state, slot, target.getId());
        if (blocked != null) {
            Messages.failure(src, blocked, "player", target.getName(),
                    "max", String.valueOf(CobbleSkyConfig.maxTeamSize));
            return 0;
        }
        // Only online targets can be invited, so the invite_received message and the hint always
        // have a recipient.
        class_3222 online = src.method_9211().method_3760().method_14602(target.getId());
        if (online == null) {
            Messages.failure(src, "invite_offline", "player", target.getName());
            return 0;
        }
        String owner = player.method_7334().getName();
        // Keyed first by the invited player and then by the owner, so one player can hold invites
        // from several owners at once. The value is the expiry in epoch milliseconds.
        INVITES.computeIfAbsent(target.getId(), k -> new ConcurrentHashMap<>())
                .put(player.method_5667(), System.currentTimeMillis() + INVITE_MS);
        Messages.success(src, "invite_sent", "player", target.getName());
        Messages.send(online, "invite_received", "player", owner);
        // The hint line is clickable; `silent` drops only this decorative hint,
        // the invite itself (both lines above) still arrives.
        if (!Messages.silent("invite_hint")) {
            // Clicking sends /is accept with the owner's current name, which accept's owner
            // argument turns back into a profile.
            online.method_7353(clickable(Messages.get("invite_hint", "player", owner),
                    "/is accept " + owner), false);
        }
        return 1;
    }

    private static int accept(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        GameProfile owner = single(ctx, "owner");
        if (owner == null) return 0;

        // remove takes the invite out as it is read, so it is used up whether or not the later
        // checks pass. An expired invite is removed as well and is reported as invite_none, just
        // like a missing one.
        Map<UUID, Long> mine = INVITES.get(player.method_5667());
        Long lapses = mine == null ? null : mine.remove(owner.getId());
        if (lapses == null || lapses < System.currentTimeMillis()) {
            Messages.failure(src, "invite_none", "player", owner.getName());
            return 0;
        }

        // Re-check now: the state may have changed since the invite was sent,
        // and the inviter must still own an island.
        IslandState state = IslandState.get(src.method_9211());
        // The inviter must still own a plot, found with slotOf. If they deleted it in the
        // meantime, the visit_no_island message is reused.
        int[] slot = state.slotOf(owner.getId());
        if (slot == null) {
            Messages.failure(src, "visit_no_island", "player", owner.getName());
            return 0;
        }
        String blocked = joinBlocker(state, slot, player.method_5667());
        // invite_already_member is let through, so accepting while already a permanent member adds
        // the player again with Long.MAX_VALUE. The two blockers worded from the owner's side are
        // switched to accept_ keys, and member_team_full is shown as it is.
        if (blocked != null && !blocked.equals("invite_already_member")) {
            Messages.failure(src, blocked.equals("member_has_island") ? "accept_has_island"
                            : blocked.equals("member_other_team") ? "accept_other_team" : blocked,
                    "player", owner.getName(), "max", String.valueOf(CobbleSkyConfig.maxTeamSize));
            return 0;
        }
        // The unban comes first, so a banned player who accepts an invite is no longer banned.
        // Long.MAX_VALUE records a permanent member, and the quest bridge is told about the join.
        state.unban(slot[0], slot[1], player.method_5667());
        state.addMember(slot[0], slot[1], player.method_5667(), Long.MAX_VALUE);
        QuestBridgeApi.fireTeamJoined(player.method_5667(), owner.getId());
        Messages.success(src, "invite_accepted", "player", owner.getName());
        // The owner is notified only if online; no message is kept for later.
        class_3222 ownerOnline = src.method_9211().method_3760().method_14602(owner.getId());
        if (ownerOnline != null) {
            Messages.send(ownerOnline, "invite_joined",
                    "player", player.method_7334().getName());
        }
        return 1;
    }

    private static int deny(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        GameProfile owner = single(ctx, "owner");
        if (owner == null) return 0;
        Map<UUID, Long> mine = INVITES.get(player.method_5667());
        // Deny removes the invite without checking its expiry, so a lapsed invite that is still
        // stored can be declined. Only a missing invite reports invite_none.
        if (mine == null || mine.remove(owner.getId()) == null) {
            Messages.failure(src, "invite_none", "player", owner.getName());
            return 0;
        }
        Messages.success(src, "invite_denied", "player", owner.getName());
        class_3222 ownerOnline = src.method_9211().method_3760().method_14602(owner.getId());
        if (ownerOnline != null) {
            Messages.send(ownerOnline, "invite_declined",
                    "player", player.method_7334().getName());
        }
        return 1;
    }

    private static int removeMember(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;
        GameProfile target = single(ctx, "player");
        if (target == null) return 0;
        IslandState state = IslandState.get(src.method_9211());
        // Capture the pre-removal entry to tell a team member from a co-op visitor.
        Long was = state.membersOf(slot[0], slot[1]).get(target.getId());
        // The boolean from removeMember is the only membership check. False, meaning the player
        // has no entry on this plot, fails with member_not_member.
        if (!state.removeMember(slot[0], slot[1], target.getId())) {
            Messages.failure(src, "member_not_member", "player", target.getName());
            return 0;
        }
        // Only a permanent team member leaving fires the quest team-left event;
        // removing a co-op visitor does not.
        if (was != null && was == Long.MAX_VALUE) {
            QuestBridgeApi.fireTeamLeft(target.getId());
        }
        Messages.success(src, "member_removed", "player", target.getName());
        class_3222 online = src.method_9211().method_3760().method_14602(target.getId());
        if (online != null) {
            // If the removed player is online, they are told which kind of entry was dropped:
            // removed_member for a permanent one, removed_coop for any other.
            Messages.send(online,
                    was != null && was == Long.MAX_VALUE ? "removed_member" : "removed_coop",
                    "player", player.method_7334().getName());
        }
        return 1;
    }

    private static int memberList(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = teamPlot(src, player);
        if (slot == null) return 0;
        // Read through teamPlot, so members see the roster of the island they belong to.
        Map<UUID, Long> members = IslandState.get(src.method_9211()).membersOf(slot[0], slot[1]);
        if (members.isEmpty()) {
            Messages.success(src, "member_none");
            return 1;
        }
        // now is read once, so every timed entry is measured against the same instant. Example: an
        // expiry 90 minutes ahead gives describe(5_400_000) = "1h", and one already in the past
        // still shows "1m" because describe never goes below one minute.
        long now = System.currentTimeMillis();
        class_5250 list = class_2561.method_43473().method_10852(Messages.get("member_header"));
        // Long.MAX_VALUE is a team member, Long.MAX_VALUE - 1 a co-op until logout.
        members.forEach((id, until) -> list.method_27693("\n").method_10852(until == Long.MAX_VALUE
                ? Messages.get("member_entry", "player", nameOf(src, id))
                : Messages.get("member_entry_temp", "player", nameOf(src, id),
                        "time", until == Long.MAX_VALUE - 1
                                ? Messages.get("member_until_logout").getString()
                                : describe(until - now))));
        src.method_9226(() -> list, false);
        return 1;
    }

    // --- Co-op visits: /is coop <player> <duration> -------------------------

    private static int coop(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;
        GameProfile target = single(ctx, "player");
        if (target == null) return 0;
        if (target.getId().equals(player.method_5667())) {
            Messages.failure(src, "member_self");
            return 0;
        }
        IslandState state = IslandState.get(src.method_9211());
        Long existing = state.membersOf(slot[0], slot[1]).get(target.getId());
        // A permanent member cannot be turned into a co-op. An existing co-op entry is not
        // rejected, so the new duration is passed to addMember again.
        if (existing != null && existing == Long.MAX_VALUE) {
            Messages.failure(src, "coop_already_member", "player", target.getName());
            return 0;
        }

        // Lowercased with Locale.ROOT, so "LOGOUT" and "1H" match the same way whatever the
        // server's locale is.
        String raw = StringArgumentType.getString(ctx, "duration").toLowerCase(Locale.ROOT);
        long until;
        // ms stays 0 in the logout case; only the timed branch reads it for its message.
        long ms = 0;
        if (raw.equals("logout")) {
            // Sentinel: the co-op lasts until the visitor logs out.
            until = Long.MAX_VALUE - 1;
        } else {
            ms = parseDuration(raw);
            // parseDuration returns 0 for anything it cannot parse and for zero amounts such as
            // "0m", so both are rejected with coop_bad_time.
            if (ms <= 0) {
                Messages.failure(src, "coop_bad_time");
                return 0;
            }
            // Example: "2h" gives ms = 7_200_000 and until = now + 7_200_000, and the confirmation
            // shows describe(ms) = "2h".
            until = System.currentTimeMillis() + ms;
        }
        // Granting a co-op lifts any standing ban on the visitor.
        state.unban(slot[0], slot[1], target.getId());
        state.addMember(slot[0], slot[1], target.getId(), until);
        if (until == Long.MAX_VALUE - 1) {
            Messages.success(src, "coop_added_logout", "player", target.getName());
        } else {
            Messages.success(src, "coop_added", "player", target.getName(), "time", describe(ms));
        }
        class_3222 online = src.method_9211().method_3760().method_14602(target.getId());
        if (online != null) {
            String owner = player.method_7334().getName();
            Messages.send(online, "coop_received", "player", owner);
            if (!Messages.silent("coop_hint")) {
                // The hint runs "/is " plus the owner's name. That matches the tree's bare player
                // argument and so leads to visit.
                online.method_7353(clickable(Messages.get("coop_hint", "player", owner),
                        "/is " + owner), false);
            }
        }
        return 1;
    }

    private static long parseDuration(String raw) {
        // Accepts one to six digits followed by exactly one unit letter. Anything else returns 0,
        // including spaces, a missing unit or combined forms such as "1h30m". The pattern is
        // compiled on every call.
        Matcher m = Pattern.compile("^(\\d{1,6})([smhd])$").matcher(raw);
        if (!m.matches()) return 0;
        long n = Long.parseLong(m.group(1));
        long unit = switch (m.group(2)) {
            case "s" -> 1_000L;
            case "m" -> 60_000L;
            case "h" -> 3_600_000L;
            // default only ever sees "d", because the regex allows no other letter.
            default -> 86_400_000L;
        };
        // Example: "45d" is 3_888_000_000 ms, capped to 2_592_000_000. With at most six digits, n
        // * unit is at most 999_999 days in milliseconds, about 8.6e16, which fits in a long
        // before the cap is applied.
        return Math.min(n * unit, 30L * 86_400_000L); // co-ops never last past 30 days
    }

    // --- Leave --------------------------------------------------------------

    /** /is leave [owner] - leave a team or co-op. */
    private static int leave(CommandContext<class_2168> ctx, boolean named) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        IslandState state = IslandState.get(src.method_9211());

        // The named form acts on one owner's plot directly. The bare form below works only when
        // teamsOf finds exactly one team.
        if (named) {
            GameProfile owner = single(ctx, "owner");
            if (owner == null) return 0;
            int[] slot = state.slotOf(owner.getId());
            // was is read before the removal so the quest event can tell a permanent entry from a
            // co-op one. When slot is null, this read is skipped and so is the removal.
            Long was = slot == null ? null : state.membersOf(slot[0], slot[1]).get(player.method_5667());
            if (slot == null || !state.removeMember(slot[0], slot[1], player.method_5667())) {
                Messages.failure(src, "leave_not_member", "owner", owner.getName());
                return 0;
            }
            if (was != null && was == Long.MAX_VALUE) {
                QuestBridgeApi.fireTeamLeft(player.method_5667());
            }
            Messages.success(src, "leave_done", "owner", owner.getName());
            return 1;
        }
        List<int[]> teams = state.teamsOf(player.method_5667());
        if (teams.isEmpty()) {
            Messages.failure(src, "leave_none");
            return 0;
        }
        // With several teams the bare form cannot choose one, so the player has to name an owner.
        if (teams.size() > 1) {
            Messages.failure(src, "leave_which");
            return 0;
        }
        int[] slot = teams.get(0);
        UUID owner = state.ownerOf(slot[0], slot[1]);
        Long was = state.membersOf(slot[0], slot[1]).get(player.method_5667());
        // The removal result is not checked, because teamsOf has just reported membership of this
        // plot.
        state.removeMember(slot[0], slot[1], player.method_5667());
        // Only a permanent team member leaving fires team-left; a co-op entry does not.
        if (was != null && was == Long.MAX_VALUE) {
            QuestBridgeApi.fireTeamLeft(player.method_5667());
        }
        Messages.success(src, "leave_done", "owner",
                owner == null ? "?" : nameOf(src, owner));
        return 1;
    }

    // --- Bans ---------------------------------------------------------------

    private static int ban(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;
        GameProfile target = single(ctx, "player");
        if (target == null) return 0;
        if (target.getId().equals(player.method_5667())) {
            Messages.failure(src, "ban_self");
            return 0;
        }
        // The membership entry is removed before the ban is stored, with the team-left event only
        // for a permanent entry. A target with no entry on the plot is still banned.
        IslandState state = IslandState.get(src.method_9211());
        // Banning a member also removes them from the team.
        Long was = state.membersOf(slot[0], slot[1]).get(target.getId());
        state.removeMember(slot[0], slot[1], target.getId());
        if (was != null && was == Long.MAX_VALUE) {
            QuestBridgeApi.fireTeamLeft(target.getId());
        }
        state.ban(slot[0], slot[1], target.getId());
        class_3222 online = src.method_9211().method_3760().method_14602(target.getId());
        // An online target goes through evictIfBanned right away; an offline target gets no notice
        // here.
        if (online != null) IslandBorder.evictIfBanned(online);
        Messages.success(src, "ban_done", "player", target.getName());
        return 1;
    }

    private static int unban(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;
        GameProfile target = single(ctx, "player");
        if (target == null) return 0;
        // unban's boolean separates a real ban from none, and only the caller's owned plot is
        // affected, since the slot comes from ownPlot.
        if (!IslandState.get(src.method_9211()).unban(slot[0], slot[1], target.getId())) {
            Messages.failure(src, "ban_not_banned", "player", target.getName());
            return 0;
        }
        Messages.success(src, "unban_done", "player", target.getName());
        return 1;
    }

    private static int banList(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;
        // The slot comes from ownPlot, so only owners can list bans, while members can view the
        // member list.
        Set<UUID> bans = IslandState.get(src.method_9211()).bansOf(slot[0], slot[1]);
        if (bans.isEmpty()) {
            Messages.success(src, "ban_none");
            return 1;
        }
        class_5250 list = class_2561.method_43473().method_10852(Messages.get("ban_header"));
        bans.forEach(id -> list.method_27693("\n")
                .method_10852(Messages.get("ban_entry", "player", nameOf(src, id))));
        src.method_9226(() -> list, false);
        return 1;
    }

    private static String describe(long ms) {
        // Rounds down to whole minutes, hours or days and never reports less than "1m", even for
        // zero or negative input. Examples: 90_000 ms gives "1m", 5_400_000 gives "1h", and
        // 155_000_000 (2583 minutes, 43 hours) gives "1d".
        long mins = Math.max(1, ms / 60_000);
        if (mins < 60) return mins + "m";
        long hours = mins / 60;
        if (hours < 24) return hours + "h";
        return (hours / 24) + "d";
    }

    // --- Admin: region (de)activation ---------------------------------------

    private static int setLocked(CommandContext<class_2168> ctx, boolean lock) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        String name = StringArgumentType.getString(ctx, "biome");
        // The region name is resolved before the plot is looked up, and a negative index is
        // reported as unknown_island.
        int region = IslandBuilder.regionForName(name);
        if (region < 0) {
            Messages.failure(src, "unknown_island", "name", name);
            return 0;
        }

        // The region is changed on the caller's own plot, found through ownPlot, so an admin
        // running this must own an island for it to take effect.
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;

        class_3218 level = islandLevel(src);
        if (lock) {
            IslandBuilder.lockRegion(level, slot[0], slot[1], region);
        } else {
            IslandBuilder.unlockRegion(level, slot[0], slot[1], region);
        }
        // Only locking sends a confirmation, and both placeholders get the same coloured name.
        if (lock) Messages.success(src, "region_relocked",
                "region", RegionColours.coloured(name), "name", RegionColours.coloured(name));
        return 1;
    }

    // --- Delete -------------------------------------------------------------

    private static int deletePrompt(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;
        // Nothing is recorded between this prompt and /is delete confirm; the confirm handler
        // repeats the ownership check on its own.
        Messages.success(src, "delete_prompt");
        return 1;
    }

    private static int delete(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        int[] slot = ownPlot(src, player);
        if (slot == null) return 0;

        class_3218 islands = islandLevel(src);
        // Pull the owner out before the blocks vanish under them.
        EssentialsSpawn.teleport(player);
        IslandBorder.clear(player);
        // The owner has already been moved by EssentialsSpawn.teleport above. wipeIsland then does
        // the same for anyone else inside the plot's box before clearing it.
        wipeIsland(src, islands, player.method_5667(), slot);
        Messages.success(src, "delete_done");
        return 1;
    }

    /** Admin override for a stuck or abandoned island. */
    private static int forceDelete(CommandContext<class_2168> ctx) {
        // Needs no player source. It checks the island level for null, then wipes the target's
        // owned plot through the same helper as delete. The target is moved only if they are
        // standing inside the plot's box.
        class_2168 src = ctx.getSource();
        GameProfile target = single(ctx, "player");
        if (target == null) return 0;
        class_3218 islands = islandLevel(src);
        if (islands == null) {
            Messages.failure(src, "world_missing");
            return 0;
        }
        int[] slot = IslandState.get(src.method_9211()).slotOf(target.getId());
        if (slot == null) {
            Messages.failure(src, "visit_no_island", "player", target.getName());
            return 0;
        }
        wipeIsland(src, islands, target.getId(), slot);
        Messages.success(src, "forcedelete_done", "player", target.getName());
        return 1;
    }

    /** Clear a player's repeat-delete cooldown so they can /is create again now. */
    private static int resetCooldown(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = single(ctx, "player");
        if (target == null) return 0;
        // clearDeletion returns false when there is nothing to clear, which is reported as
        // cooldown_none.
        if (!IslandState.get(src.method_9211()).clearDeletion(target.getId())) {
            Messages.failure(src, "cooldown_none", "player", target.getName());
            return 0;
        }
        Messages.success(src, "cooldown_reset", "player", target.getName());
        return 1;
    }

    /** Tear down one plot and release its owner (and everyone on it) - shared by both delete paths. */
    private static void wipeIsland(class_2168 src, class_3218 islands, UUID owner, int[] slot) {
        // Anyone standing on the plot is sent to spawn before the plot is cleared.
        class_2338 origin = IslandGrid.plotOrigin(slot[0], slot[1]);
        // The box runs from the plot origin to origin + PLOT_SIZE on x and z, and across the
        // vertical extent given by method_31607() and method_31600(). A player is moved when
        // method_1006 reports their position inside it.
        class_238 plot = new class_238(
                origin.method_10263(), islands.method_31607(), origin.method_10260(),
                origin.method_10263() + IslandGrid.PLOT_SIZE, islands.method_31600(), origin.method_10260() + IslandGrid.PLOT_SIZE);
        // Loops over a copy made with List.copyOf, so teleporting players out of this level cannot
        // change the list being walked.
        for (class_3222 p : List.copyOf(islands.method_18456())) {
            if (!plot.method_1006(p.method_19538())) continue;
            EssentialsSpawn.teleport(p);
            IslandBorder.clear(p);
        }
        // Blocks are cleared only after the evacuation loop. After that the owner is released in
        // state, the deletion is recorded for create's repeat-delete check, and the quest bridge
        // is told.
        IslandBuilder.deletePlot(islands, slot[0], slot[1]);
        IslandState state = IslandState.get(src.method_9211());
        state.release(owner);
        // Arms the repeat-delete cooldown.
        state.recordDeletion(owner);
        QuestBridgeApi.fireIslandDeleted(owner);
    }

    // --- Info ---------------------------------------------------------------

    private static int info(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = player(src);
        if (player == null) return 0;
        IslandState state = IslandState.get(src.method_9211());
        int[] slot = teamPlot(src, player); // members get the info of the island they belong on
        if (slot == null) return 0;
        // Bit r of the mask marks region r as unlocked. Example: a mask of 5 (binary 101) lists
        // regions 0 and 2 as unlocked and the other seven as locked.
        int mask = state.unlockedMask(slot[0], slot[1]);

        class_5250 out = class_2561.method_43473().method_10852(Messages.get("info_header",
                "px", slot[0], "pz", slot[1]));
        for (int r = 0; r < 9; r++) {
            out.method_27693("\n").method_10852(Messages.get((mask & (1 << r)) != 0
                            ? "info_region_unlocked" : "info_region_locked",
                    "name", IslandBuilder.REGION_ISLAND[r]));
        }
        // The members count is the size of the whole map, so co-op entries are counted along with
        // permanent members.
        out.method_27693("\n").method_10852(Messages.get("info_counts",
                "members", state.membersOf(slot[0], slot[1]).size(),
                "bans", state.bansOf(slot[0], slot[1]).size()));
        src.method_9226(() -> out, false);
        return 1;
    }
}
