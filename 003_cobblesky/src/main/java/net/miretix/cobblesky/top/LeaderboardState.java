/*
 * Stores leaderboard points as persistent state on the server's method_30002 world, one BoardData
 * per board in an EnumMap. board creates a board lazily and stamps its start time. add sums only
 * positive points, and reset empties a board and restarts its period. Each of these calls
 * method_80 so the change is saved. method_75 writes a Boards compound keyed by board id, holding
 * StartedAt and a Scores list of Player/Score entries, and load reads that layout back.
 */
package net.miretix.cobblesky.top;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * All personal-leaderboard points, persisted per world. Every board accumulates
 * player → points independently.
 */
public final class LeaderboardState extends class_18 {
    private static final String ID = "cobblesky_leaderboards";

    /** One board: running points per player plus the period start. */
    static final class BoardData {
        /**
         * This map is unordered, so Leaderboards.ranking sorts its copy of the scores.
         */
        final Map<UUID, Double> scores = new HashMap<>();
        /**
         * Epoch milliseconds from System.currentTimeMillis, set when the board is created and
         * again on each reset.
         */
        long startedAt;
    }

    private final Map<Leaderboards.Board, BoardData> boards = new EnumMap<>(Leaderboards.Board.class);

    public static LeaderboardState get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(LeaderboardState::new, LeaderboardState::load, null), ID);
    }

    BoardData board(Leaderboards.Board board) {
        // Creating a board marks the state for saving. A board first touched by a read such as
        // ranking is still persisted with its start time.
        return this.boards.computeIfAbsent(board, b -> {
            BoardData data = new BoardData();
            data.startedAt = System.currentTimeMillis();
            method_80();
            return data;
        });
    }

    void add(Leaderboards.Board board, UUID player, double points) {
        // Zero and negative points are ignored, so scores only ever grow until a reset.
        if (points <= 0) return;
        // merge adds to any existing score, so 3.0 then 2.5 gives 5.5. A player not yet on the
        // board starts at the points given.
        board(board).scores.merge(player, points, Double::sum);
        method_80();
    }

    void reset(Leaderboards.Board board) {
        // Going through board means resetting a board that never existed creates it first.
        BoardData data = board(board);
        data.scores.clear();
        data.startedAt = System.currentTimeMillis();
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2487 all = new class_2487();
        this.boards.forEach((board, data) -> {
            class_2487 t = new class_2487();
            t.method_10544("StartedAt", data.startedAt);
            class_2499 scores = new class_2499();
            data.scores.forEach((id, score) -> scores.add(place(id, score)));
            t.method_10566("Scores", scores);
            all.method_10566(board.id, t);
        });
        tag.method_10566("Boards", all);
        return tag;
    }

    private static class_2487 place(UUID id, double score) {
        class_2487 t = new class_2487();
        t.method_25927("Player", id);
        t.method_10549("Score", score);
        return t;
    }

    private static LeaderboardState load(class_2487 tag, class_7225.class_7874 registries) {
        LeaderboardState state = new LeaderboardState();
        class_2487 all = tag.method_10562("Boards");
        for (Leaderboards.Board board : Leaderboards.Board.values()) {
            // Boards missing from the tag are skipped. board creates them later with a fresh start
            // time.
            if (!all.method_10573(board.id, 10)) continue;
            class_2487 t = all.method_10562(board.id);
            BoardData data = new BoardData();
            data.startedAt = t.method_10537("StartedAt");
            class_2499 scores = t.method_10554("Scores", 10);
            for (int i = 0; i < scores.size(); i++) {
                class_2487 p = scores.method_10602(i);
                // A repeated Player entry overwrites the earlier one. Scores are not filtered
                // here; non-positive ones are dropped only when ranked.
                data.scores.put(p.method_25926("Player"), p.method_10574("Score"));
            }
            state.boards.put(board, data);
        }
        return state;
    }
}
