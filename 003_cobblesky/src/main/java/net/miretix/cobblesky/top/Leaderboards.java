package net.miretix.cobblesky.top;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.Messages;

/**
 * The personal leaderboards — four public boards that accumulate points since the
 * last reset: battle experience → Xp, Pokemon caught → Catcher, wild battles won →
 * Battler, research tasks completed → Researcher. Rankings are keyed by UUID, so
 * offline players appear as well.
 */
public final class Leaderboards {
    /**
     * The declaration order is the menu's tab order.
     */
    public enum Board {
        XP("xp"), CATCHER("catcher"), BATTLER("battler"), RESEARCHER("researcher");

        public final String id;

        Board(String id) {
            this.id = id;
        }

        /**
         * Matches case-insensitively, for example "XP" finds XP; an unknown id returns null.
         */
        public static Board byId(String id) {
            for (Board b : values()) if (b.id.equalsIgnoreCase(id)) return b;
            return null;
        }
    }

    /** One ranking row. */
    public record Entry(UUID player, double score) {}

    private Leaderboards() {}

    /** Loads the leaderboard config. */
    public static void load() {
        LeaderboardConfig.load();
    }

    public static boolean enabled() {
        return LeaderboardConfig.get().enabled;
    }

    /**
     * Subscribes the Pokemon-side listeners (experience, captures, battle wins).
     * Points are dropped while the module or the leaderboards are disabled.
     */
    public static void register() {
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_POST.subscribe(event -> {
            // Only experience earned in battle counts.
            if (!event.getSource().isBattle()) return;
            UUID owner = event.getPokemon().getOwnerUUID();
            if (owner == null) return; // unowned Pokemon have no one to credit
            // The configured factor scales raw experience; for example 120 exp at 0.5 gives 60
            // points.
            record(Board.XP, owner, event.getExperience() * LeaderboardConfig.get().xpPointsPerExperience);
        });
        CobblemonEvents.POKEMON_CAPTURED.subscribe(event -> {
            // Every capture counts one point.
            class_3222 player = event.getPlayer();
            if (player == null) return;
            if (event.getPokemon() == null) return; // defensive
            record(Board.CATCHER, player.method_5667(), 1);
        });
        CobblemonEvents.BATTLE_VICTORY.subscribe(event -> {
            // Only wins against wild Pokemon count (not ended by a capture):
            // every loser must be a Pokemon actor, and each player on the
            // winning side earns a point.
            if (event.getWasWildCapture() || event.getLosers().isEmpty()) return;
            for (BattleActor loser : event.getLosers()) {
                // A single non-Pokemon loser, such as a player or NPC, voids the point for the
                // whole battle.
                if (!(loser instanceof PokemonBattleActor)) return;
            }
            for (BattleActor actor : event.getWinners()) {
                if (actor instanceof PlayerBattleActor winner) {
                    record(Board.BATTLER, winner.getUuid(), 1);
                }
            }
        });
    }

    /** Credits one completed research task to {@code player}. */
    public static void recordResearch(UUID player, String band) {
        record(Board.RESEARCHER, player, 1);
    }

    private static void record(Board board, UUID player, double points) {
        MinecraftServer server = CobbleSky.server();
        // All recording passes through here, so the server, module and leaderboard checks apply to
        // every board.
        if (server == null || player == null || !CobbleSky.isEnabled() || !enabled()) return;
        try {
            LeaderboardState.get(server).add(board, player, points);
        } catch (Throwable t) {
            CobbleSky.LOGGER.warn("[CobbleSky] leaderboards: could not record {}: {}", board.id, t.toString());
        }
    }

    /** Ranked points of {@code board}, best first. */
    public static List<Entry> ranking(MinecraftServer server, Board board) {
        List<Entry> out = new ArrayList<>();
        for (Map.Entry<UUID, Double> e : LeaderboardState.get(server).board(board).scores.entrySet()) {
            // Only positive totals are listed. The sort is descending; ties keep HashMap iteration
            // order, which is not stable between runs.
            if (e.getValue() > 0) out.add(new Entry(e.getKey(), e.getValue()));
        }
        out.sort((a, b) -> Double.compare(b.score(), a.score()));
        return out;
    }

    /**
     * Resets {@code board}: pays out the configured rewards per rank by running the
     * commands as the console, clears every score and announces the top 3
     * globally. Returns the ranking as it was before the reset.
     */
    public static List<Entry> reset(MinecraftServer server, Board board) {
        LeaderboardConfig cfg = LeaderboardConfig.get();
        // The ranking is captured before the clear; rewards, broadcasts and the return value all
        // use it.
        List<Entry> top = ranking(server, board);
        class_2168 console = server.method_3739();
        for (int i = 0; i < top.size(); i++) {
            Entry p = top.get(i);
            List<String> cmds = cfg.rewardsFor(board, i + 1);
            if (cmds.isEmpty()) continue;
            // The name is resolved only for ranks that have reward commands.
            String name = TopMenu.profile(server, p.player()).getName();
            for (String cmd : cmds) {
                // Placeholders are replaced literally, and a leading slash is stripped, since
                // dispatch expects the bare command.
                if (cmd == null || cmd.isBlank()) continue;
                String filled = cmd.replace("{player}", name)
                        .replace("{uuid}", p.player().toString())
                        .replace("{rank}", String.valueOf(i + 1))
                        .replace("{score}", TopMenu.fmt(p.score()));
                try {
                    server.method_3734().method_44252(console,
                            filled.startsWith("/") ? filled.substring(1) : filled);
                } catch (Throwable t) {
                    CobbleSky.LOGGER.warn("[CobbleSky] leaderboards: reward command failed: {} ({})", filled, t.toString());
                }
            }
        }
        // Scores are cleared even if rewards failed, so a reset can never be replayed for the same
        // period.
        LeaderboardState.get(server).reset(board);
        // Silencing the header message suppresses the whole broadcast.
        if (!Messages.silent("lb_broadcast_header")) {
            String title = Messages.get("lb_board_" + board.id).getString();
            server.method_3760().method_43514(Messages.get("lb_broadcast_header", "board", title), false);
            // Announces up to three places; fewer when fewer players had points.
            for (int i = 0; i < Math.min(3, top.size()); i++) {
                Entry p = top.get(i);
                server.method_3760().method_43514(Messages.get("lb_broadcast_place",
                        "rank", i + 1, "player", TopMenu.profile(server, p.player()).getName(),
                        "score", TopMenu.fmt(p.score())), false);
            }
        }
        CobbleSky.LOGGER.info("[CobbleSky] leaderboards: reset {} ({} players had points)", board.id, top.size());
        return top;
    }
}
