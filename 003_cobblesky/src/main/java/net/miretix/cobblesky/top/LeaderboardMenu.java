/*
 * Builds a six-row, read-only leaderboard menu for one player. open creates a fresh 54-slot box
 * for each viewer and starts on the XP board; the constructor stores the viewer and board, then
 * draws. Every draw rewrites the whole box: filler in all slots, one tab per board, the top ten
 * heads from Leaderboards.ranking, and a head for the viewer's own place. Clicks only change the
 * selected board and redraw. They never reach the superclass click handling.
 */
package net.miretix.cobblesky.top;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9296;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.config.Messages;

/**
 * The personal leaderboards menu. Only one board shows at a time (Xp /
 * Catcher / Battler / Researcher); the tabs switch between them. Read-only.
 */
public final class LeaderboardMenu extends class_1707 {
    /**
     * Six rows of nine give 54 slots (0–53). The tabs sit on the top row, and the ten rank slots
     * form a 1-2-7 pyramid: 13, then 21 and 23, then 28–34.
     */
    private static final int ROWS = 6;
    /** Tab slots for up to four boards. */
    private static final int[] TABS = {1, 3, 5, 7};
    /** Rank-head slots for the top 10. */
    private static final int[] RANK_SLOTS = {13, 21, 23, 28, 29, 30, 31, 32, 33, 34};
    /**
     * The viewer's own head goes here, centred in the bottom row (45–53).
     */
    private static final int YOU_SLOT = 49;

    private final class_1277 box;
    private final class_3222 viewer;
    /**
     * The board shown now, and the only mutable field. Only a click on a different tab changes it.
     */
    private Leaderboards.Board board;

    private LeaderboardMenu(int id, class_1661 inventory, class_1277 box,
                            class_3222 viewer, Leaderboards.Board start) {
        // The box built in open holds ROWS * 9 slots, which matches the ROWS rows passed here.
        super(class_3917.field_17327, id, inventory, box, ROWS);
        this.box = box;
        this.viewer = viewer;
        this.board = start;
        // draw runs last because it reads viewer, board and box, which must already be set.
        draw();
    }

    /** Opens the menu for {@code player} — the server-side entry point. */
    public static void open(class_3222 player) {
        // Each opening builds a new box and menu, so viewers never share a selected board, and
        // every opening starts on XP.
        player.method_17355(new class_747(
                (id, inventory, p) -> new LeaderboardMenu(id, inventory,
                        new class_1277(ROWS * 9), player, Leaderboards.Board.XP),
                Messages.get("lb_title")));
    }

    @Override
    public void method_7593(int slot, int button, class_1713 action, class_1657 player) {
        // Tab i stands for the i-th board in declaration order (XP, CATCHER, BATTLER, RESEARCHER).
        // The bound stops at the shorter array, so a board beyond four would get no tab. Clicking
        // the tab already selected does not redraw.
        Leaderboards.Board[] boards = Leaderboards.Board.values();
        for (int i = 0; i < TABS.length && i < boards.length; i++) {
            if (slot == TABS[i] && this.board != boards[i]) {
                this.board = boards[i];
                draw();
            }
        }
        // The superclass click handling is never called, so every click on any slot ends here with
        // at most a tab switch.
        method_34254(class_1799.field_8037);
        method_34252();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returns field_8037 for every slot and never touches the box.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // True for every player, with no distance or state check.
        return true;
    }

    // ---- rendering ----

    private void draw() {
        // The server is taken from the viewer, so each draw needs the viewer to still have it.
        MinecraftServer server = this.viewer.field_13995;
        class_1799 filler = TopMenu.named(new class_1799(class_1802.field_8157), class_2561.method_43470(" "));
        // Each slot gets its own copy of the filler, and every slot is overwritten. This clears
        // all heads and tabs of the previous board before the new ones go on top.
        for (int slot = 0; slot < this.box.method_5439(); slot++) this.box.method_5447(slot, filler.method_7972());

        // Tabs — the selected one glints.
        Leaderboards.Board[] boards = Leaderboards.Board.values();
        for (int i = 0; i < TABS.length && i < boards.length; i++) {
            Leaderboards.Board b = boards[i];
            class_1799 tab = new class_1799(icon(b));
            boolean here = b == this.board;
            TopMenu.named(tab, Messages.get("lb_board_" + b.id));
            List<class_2561> lore = new ArrayList<>(Messages.lines("lb_desc_" + b.id));
            lore.addAll(Messages.lines(here ? "top_tab_selected" : "top_tab_click"));
            TopMenu.lore(tab, lore);
            // Only the selected tab gets the glint component. The others are new stacks, so they
            // carry none.
            if (here) tab.method_57379(class_9334.field_49641, true);
            this.box.method_5447(TABS[i], tab);
        }

        // The ranking is fetched again on each draw, so switching tabs shows current points. It
        // holds only positive scores, best first.
        List<Leaderboards.Entry> ranking = Leaderboards.ranking(server, this.board);
        for (int rank = 0; rank < RANK_SLOTS.length; rank++) {
            // With fewer than ten entries, the remaining slots get a placeholder naming the rank.
            // For example, with 4 entries, slots 29–34 show ranks 5–10.
            if (rank < ranking.size()) {
                Leaderboards.Entry e = ranking.get(rank);
                this.box.method_5447(RANK_SLOTS[rank], head(server, e.player(), rank + 1, e.score(), null));
            } else {
                this.box.method_5447(RANK_SLOTS[rank], TopMenu.named(new class_1799(class_1802.field_8871),
                        Messages.get("lb_empty", "rank", rank + 1)));
            }
        }

        // Rank 0 marks a viewer who is not in the ranking, which holds only players with positive
        // points. For example, a viewer third of 12 entries gets rank 3 and a footer count of 12.
        int rank = 0;
        double score = 0;
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i).player().equals(this.viewer.method_5667())) {
                rank = i + 1;
                score = ranking.get(i).score();
                break;
            }
        }
        class_2561 footer = rank == 0 ? Messages.get("lb_you_unranked")
                : Messages.get("lb_you_rank", "rank", rank, "count", ranking.size());
        // An unranked viewer still gets a head, built with rank 0 and score 0. The name that head
        // sets is then replaced by lb_you_name.
        class_1799 you = head(server, this.viewer.method_5667(), rank, score, footer);
        TopMenu.named(you, Messages.get("lb_you_name"));
        this.box.method_5447(YOU_SLOT, you);
        method_7623();
    }

    /** A rank head with the player's name and score. */
    private class_1799 head(MinecraftServer server, UUID id, int rank, double score, class_2561 footer) {
        class_1799 head = new class_1799(class_1802.field_8575);
        GameProfile profile = TopMenu.profile(server, id);
        head.method_57379(class_9334.field_49617, new class_9296(profile));
        TopMenu.named(head, Messages.get("lb_rank_name", "rank", rank, "player", profile.getName()));
        List<class_2561> lore = new ArrayList<>();
        // Only the viewer's own head passes a footer, and it goes above the score line. Rank heads
        // pass null and show just the score.
        if (footer != null) lore.add(footer);
        lore.add(Messages.get("lb_rank_score", "score", TopMenu.fmt(score)));
        return TopMenu.lore(head, lore);
    }

    private static class_1792 icon(Leaderboards.Board b) {
        return switch (b) {
            case XP -> class_1802.field_8287;
            case CATCHER -> {
                // A Pokemon-side item id is looked up. A result of field_8162 is treated as not
                // found, and field_8634 is shown instead.
                class_1792 ball = class_7923.field_41178.method_10223(class_2960.method_60655("cobblemon", "poke_ball"));
                yield ball == class_1802.field_8162 ? class_1802.field_8634 : ball;
            }
            case BATTLER -> class_1802.field_8371;
            case RESEARCHER -> class_1802.field_8674;
        };
    }
}
