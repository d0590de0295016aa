/*
 * Builds a read-only six-row ranking menu of islands. open() scans the viewer, reads the IslandTop
 * ranking and picks the starting tab from the viewer's own bracket. Each draw() then rebuilds all
 * 54 slots from a fresh ranking for the selected bracket. Clicks on the four tab slots switch
 * bracket and redraw, and neither click override calls the superclass. Head items need profiles,
 * which profile() resolves from online players, a static cache, the server's user cache or a
 * placeholder, while a background fetch later redraws every open TopMenu.
 */
package net.miretix.cobblesky.top;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1277;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9296;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.config.Messages;

public final class TopMenu extends class_1707 {

    private static final int ROWS = 6;
    /**
     * Top-row slots of the four bracket tabs; index i selects bracket i + 1, so slot 5 shows
     * bracket 3.
     */
    private static final int[] TABS = {1, 3, 5, 7};
    /**
     * Each row holds a fixed profile UUID and a textures property value for the tab at the same
     * index in TABS; draw() indexes both arrays with the same i, so they must stay the same length
     * and order.
     */
    private static final String[][] TAB_HEADS = {
            {"00684a88-5cc8-4713-9e91-7b1906e67580",
                    "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzFiYzJiY2ZiMmJkMzc1OWU2YjFlODZmYzdhNzk1ODVlMTEyN2RkMzU3ZmMyMDI4OTNmOWRlMjQxYmM5ZTUzMCJ9fX0="},
            {"f7218833-aceb-4d3e-a1bc-a334be09c375",
                    "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGNkOWVlZWU4ODM0Njg4ODFkODM4NDhhNDZiZjMwMTI0ODVjMjNmNzU3NTNiOGZiZTg0ODczNDE0MTk4NDcifX19"},
            {"870c6ce6-78b5-4e09-8745-bd96d616e516",
                    "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMWQ0ZWFlMTM5MzM4NjBhNmRmNWU4ZTk1NTY5M2I5NWE4YzNiMTVjMzZiOGI1ODc1MzJhYzA5OTZiYzM3ZTUifX19"},
            {"d531b607-3d92-4760-b19f-b64d51da0fa5",
                    "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDJlNzhmYjIyNDI0MjMyZGMyN2I4MWZiY2I0N2ZkMjRjMWFjZjc2MDk4NzUzZjJkOWMyODU5ODI4N2RiNSJ9fX0="}
    };
    /**
     * Slots for ranks 1 to 10 of the selected bracket, in rank order: slot 13 (row 1, column 4)
     * for first, 21 and 23 below it, then 28 to 34 across row 3.
     */
    private static final int[] RANK_SLOTS = {13, 21, 23, 28, 29, 30, 31, 32, 33, 34};
    /**
     * Bottom-row centre (5 × 9 + 4 = 49) shows the viewer's own island whatever tab is selected.
     */
    private static final int YOU_SLOT = 49;
    /**
     * Last of the 54 slots; it keeps its filler unless Leaderboards.enabled() holds during draw().
     */
    private static final int LEADERBOARDS_SLOT = 53;

    private final class_1277 box;
    private final class_3222 viewer;
    /**
     * Selected bracket, 1-based, equal to the TABS index + 1; only tab clicks change it after
     * construction.
     */
    private int bracket;

    private TopMenu(int id, class_1661 inv, class_1277 box, class_3222 viewer, int bracket) {
        super(class_3917.field_17327, id, inv, box, ROWS);
        this.box = box;
        this.viewer = viewer;
        this.bracket = bracket;
        // Drawing here fills the slots as soon as the menu exists.
        draw();
    }

    public static void open(class_3222 player) {
        IslandTop.scan(player);
        IslandTop.invalidate();
        List<IslandTop.IslandScore> ranking = IslandTop.ranking(player.field_13995);
        IslandTop.IslandScore mine = islandOf(ranking, player.method_5667());
        // Clamps the viewer's bracket into 1..4: bracket 6 opens tab 4, while bracket 0 or no
        // island at all opens tab 1.
        int start = mine == null ? 1 : Math.min(TABS.length, Math.max(1, mine.bracket()));
        // The factory creates a fresh ROWS × 9 inventory and menu each time it runs, capturing
        // start as the initial bracket.
        player.method_17355(new class_747((id, inv, p) ->
                new TopMenu(id, inv, new class_1277(ROWS * 9), player, start),
                Messages.get("top_title")));
    }

    @Override
    public void method_7593(int slot, int button, class_1713 type, class_1657 player) {
        // Redraws only when a different tab is clicked; clicking the already selected tab leaves
        // everything as is.
        for (int i = 0; i < TABS.length; i++) {
            if (slot == TABS[i]) {
                if (bracket != i + 1) {
                    bracket = i + 1;
                    draw();
                }
                break;
            }
        }
        // Runs after every click, tab or not, and super.method_7593 is never called, so its
        // default slot handling is skipped.
        method_34254(class_1799.field_8037);
        method_34252();
        // Opens the leaderboard view for the stored viewer, not the player argument, and only
        // while Leaderboards.enabled() holds.
        if (slot == LEADERBOARDS_SLOT && Leaderboards.enabled()) {
            LeaderboardMenu.open(viewer);
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    /**
     * Rebuilds the whole grid from a new IslandTop.ranking call, so it can be rerun at any time,
     * on a tab change or when a fetched skin arrives.
     */
    private void draw() {
        MinecraftServer server = viewer.field_13995;
        List<IslandTop.IslandScore> ranking = IslandTop.ranking(server);
        class_1799 filler = named(new class_1799(class_1802.field_8157), class_2561.method_43470(" "));
        // Each slot receives its own copy of filler rather than one shared stack instance.
        for (int i = 0; i < box.method_5439(); i++) box.method_5447(i, filler.method_7972());

        for (int i = 0; i < TABS.length; i++) {
            class_1799 tab = new class_1799(class_1802.field_8575);
            // The profile built from the TAB_HEADS row supplies the tab's fixed head texture; its
            // name is "cs_top_" plus the 1-based tab number.
            GameProfile skin = new GameProfile(UUID.fromString(TAB_HEADS[i][0]), "cs_top_" + (i + 1));
            skin.getProperties().put("textures", new Property("textures", TAB_HEADS[i][1]));
            tab.method_57379(class_9334.field_49617, new class_9296(skin));
            boolean selected = bracket == i + 1;
            named(tab, Messages.get("top_tab_" + (i + 1)));
            lore(tab, Messages.lines(selected ? "top_tab_selected" : "top_tab_click"));
            // Only the selected tab gets field_49641 set to true, which sets it apart from the
            // other three.
            if (selected) tab.method_57379(class_9334.field_49641, true);
            box.method_5447(TABS[i], tab);
        }

        // Filtering keeps ranking order, so position r in inBracket is rank r + 1 within the
        // selected bracket.
        List<IslandTop.IslandScore> inBracket = new ArrayList<>();
        for (IslandTop.IslandScore s : ranking) {
            if (s.bracket() == bracket) inBracket.add(s);
        }
        // Islands past the tenth are not shown; missing ranks get a placeholder naming the rank,
        // so three islands leave ranks 4 to 10 as placeholders.
        for (int r = 0; r < RANK_SLOTS.length; r++) {
            if (r < inBracket.size()) {
                box.method_5447(RANK_SLOTS[r], islandItem(server, inBracket.get(r), r + 1, null));
            } else {
                class_1799 empty = named(new class_1799(class_1802.field_8871),
                        Messages.get("top_empty", "rank", r + 1));
                box.method_5447(RANK_SLOTS[r], empty);
            }
        }

        IslandTop.IslandScore mine = islandOf(ranking, viewer.method_5667());
        if (mine == null) {
            class_1799 none = named(new class_1799(class_1802.field_8077), Messages.get("top_you_name"));
            lore(none, List.of(Messages.get("top_you_none")));
            box.method_5447(YOU_SLOT, none);
        } else {
            // Rank and count are taken within the viewer's own bracket, not the selected tab.
            // Example: brackets [1, 2, 1, 1] with mine as the third entry give count 3 and rank 2.
            // The s == mine identity test works because mine was found in this same ranking list.
            int rank = 0;
            int count = 0;
            for (IslandTop.IslandScore s : ranking) {
                if (s.bracket() != mine.bracket()) continue;
                count++;
                if (s == mine) rank = count;
            }
            // The bracket label is capped at the last tab, so an island in bracket 5 is labelled
            // with top_tab_4.
            class_2561 rankLine = Messages.get("top_you_rank",
                    "rank", rank, "count", count,
                    "bracket", Messages.get("top_tab_" + Math.min(TABS.length, mine.bracket())).getString());
            box.method_5447(YOU_SLOT, islandItem(server, mine, rank, rankLine));
        }
        if (Leaderboards.enabled()) {
            class_1799 link = named(new class_1799(class_1802.field_8287), Messages.get("top_leaderboards"));
            lore(link, Messages.lines("top_tab_click"));
            box.method_5447(LEADERBOARDS_SLOT, link);
        }
        method_7623();
    }

    /**
     * Builds one island's head item. Its name comes from the rank and the owner's resolved
     * profile. The lore holds the optional extra line, then the total, a per-category breakdown
     * summed over members, and one line per member.
     */
    private class_1799 islandItem(MinecraftServer server, IslandTop.IslandScore s, int rank, class_2561 extra) {
        class_1799 head = new class_1799(class_1802.field_8575);
        GameProfile owner = profile(server, s.owner());
        head.method_57379(class_9334.field_49617, new class_9296(owner));
        named(head, Messages.get("top_rank_name", "rank", rank, "owner", owner.getName()));
        List<class_2561> lines = new ArrayList<>();
        if (extra != null) lines.add(extra);
        lines.add(Messages.get("top_rank_total", "points", fmt(s.total())));
        lines.add(class_2561.method_43473());
        // Member levels are joined in players() order, so levels 5 and 12 give "5, 12".
        StringBuilder levels = new StringBuilder();
        for (IslandTop.PlayerScore p : s.players()) {
            if (levels.length() > 0) levels.append(", ");
            levels.append(p.lvl());
        }
        lines.add(Messages.get("top_rank_level", "levels", levels,
                "points", fmt(s.sum(IslandTop.PlayerScore::level))));
        lines.add(line("top_cat_pokemon", s.sum(IslandTop.PlayerScore::pokemon)));
        // Dex count is the plain sum of the members' dexCount values, shown beside the summed dex
        // points.
        int dexCount = 0;
        for (IslandTop.PlayerScore p : s.players()) dexCount += p.dexCount();
        lines.add(Messages.get("top_rank_dex", "count", dexCount,
                "points", fmt(s.sum(IslandTop.PlayerScore::dex))));
        lines.add(Messages.get("top_rank_islands", "points", fmt(s.islands()), "count", s.unlockedCount()));
        lines.add(line("top_cat_raids", s.sum(IslandTop.PlayerScore::raids)));
        lines.add(line("top_cat_research", s.sum(IslandTop.PlayerScore::research)));
        lines.add(class_2561.method_43473());
        lines.add(Messages.get("top_rank_members"));
        for (IslandTop.PlayerScore p : s.players()) {
            lines.add(Messages.get("top_rank_member",
                    "player", profile(server, p.player()).getName(),
                    "level", p.lvl(), "points", fmt(p.total())));
        }
        return lore(head, lines);
    }

    /**
     * Resolves the category key to plain text first, then inserts it into the shared top_rank_line
     * template.
     */
    private static class_2561 line(String category, double points) {
        return Messages.get("top_rank_line", "category", Messages.get(category).getString(), "points", fmt(points));
    }

    private static IslandTop.IslandScore islandOf(List<IslandTop.IslandScore> ranking, UUID player) {
        return IslandTop.islandOf(ranking, player);
    }

    /**
     * Profiles keyed by UUID, filled from online players and from background fetches and never
     * cleared; it is concurrent because fetch callbacks may write to it from another thread.
     */
    private static final Map<UUID, GameProfile> SKINS = new ConcurrentHashMap<>();
    /**
     * UUIDs whose fetch is still running or has already succeeded; a failed fetch removes its id,
     * so a later lookup retries.
     */
    private static final Set<UUID> FETCHING = ConcurrentHashMap.newKeySet();

    /**
     * Resolution order is online player, then SKINS, then the server user cache, then a
     * placeholder named by the first 8 UUID characters (123e4567-… gives "123e4567"). A fetch
     * starts on every SKINS miss for an offline player, even when the user cache answers, so a
     * fuller profile can replace that answer later.
     */
    static GameProfile profile(MinecraftServer server, UUID id) {
        class_3222 online = server.method_3760().method_14602(id);
        if (online != null) {
            SKINS.put(id, online.method_7334());
            return online.method_7334();
        }
        GameProfile skin = SKINS.get(id);
        if (skin != null) return skin;
        fetchSkin(server, id);
        class_3312 cache = server.method_3793();
        if (cache != null) {
            Optional<GameProfile> cached = cache.method_14512(id);
            if (cached.isPresent()) return cached.get();
        }
        return new GameProfile(id, id.toString().substring(0, 8));
    }

    // Looks up the full profile in the background and redraws open menus once it arrives.
    private static void fetchSkin(MinecraftServer server, UUID id) {
        // add returns false while a fetch is pending or after one has succeeded, so each id gets
        // at most one successful fetch.
        if (!FETCHING.add(id)) return;
        CompletableFuture
                .supplyAsync(() -> server.method_3844().fetchProfile(id, false), class_156.method_18349())
                .whenComplete((result, error) -> {
                    if (error == null && result != null && result.profile() != null) {
                        SKINS.put(id, result.profile());
                        // The redraw is handed back to the server thread through server.execute
                        // instead of running in this callback.
                        server.execute(() -> redrawOpen(server));
                    } else {
                        FETCHING.remove(id);
                    }
                });
    }

    private static void redrawOpen(MinecraftServer server) {
        // Iterates over a copy of the player list and redraws only those players whose field_7512
        // is a TopMenu.
        for (class_3222 p : List.copyOf(server.method_3760().method_14571())) {
            if (p.field_7512 instanceof TopMenu menu) menu.draw();
        }
    }

    /**
     * Rounds to whole points with US digit grouping: 1234567.6 becomes "1,234,568".
     */
    static String fmt(double points) {
        return String.format(Locale.US, "%,.0f", points);
    }

    /**
     * Both named and lore change and return the same stack, so they can wrap a constructor, and
     * both pass text through plain().
     */
    static class_1799 named(class_1799 stack, class_2561 name) {
        stack.method_57379(class_9334.field_49631, plain(name));
        return stack;
    }

    static class_1799 lore(class_1799 stack, List<class_2561> lines) {
        List<class_2561> out = new ArrayList<>();
        for (class_2561 c : lines) out.add(plain(c));
        stack.method_57379(class_9334.field_49632, new class_9290(out));
        return stack;
    }

    // Copies the text with italics switched off.
    private static class_2561 plain(class_2561 c) {
        return c.method_27661().method_27694(style -> style.method_10978(false));
    }
}
