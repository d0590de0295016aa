/*
 * Holds every player-facing message as a key-to-template map and renders templates into class_2561
 * values. load() rebuilds the shared loaded map from DEFAULTS overlaid with the lang file, then
 * writes the merged map back to disk. raw() resolves a key against loaded, then DEFAULTS, then the
 * key text itself. get() and lines() fill {name} placeholders from name/value argument pairs and
 * pass the string to colour(), which walks it once, turning & and section-sign codes into style
 * changes and emitting plain runs through flush(). send(), actionBar(), success() and failure()
 * check silent() first, so a blank template is never delivered.
 */
package net.miretix.cobblesky.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.miretix.cobblesky.CobbleSky;

/**
 * Every line of text the server shows, loaded from lang/<language>.json in the config directory --
 * the file is written back out with the defaults merged in so there is something to edit. Lines
 * support {placeholders} and the usual &amp;colour / &amp;#RRGGBB codes.
 *
 * To silence a single message, set it to an empty string in the lang file: every send()
 * for that key is skipped. Delete the key to bring the default back.
 */
public final class Messages {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** The shipped defaults -- also the fallback for any key missing from the file. */
    private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();

    static {
        // All default keys are lowercase because raw() and load() lowercase every key before
        // lookup or storage; a mixed-case key added here could never be found. Insertion order
        // here is also the order keys appear in the written lang file.
        DEFAULTS.put("players_only", "&cPlayers only.");
        DEFAULTS.put("no_island", "&cYou have no island - use &f/is create&c.");
        DEFAULTS.put("no_such_player", "&cNo such player.");
        DEFAULTS.put("name_one_player", "&cName exactly one player.");
        DEFAULTS.put("world_missing", "&cIsland world is not loaded.");
        DEFAULTS.put("island_exists", "&cYou already have an island - use &f/is home&c.");
        DEFAULTS.put("island_building", "&a&lCreating Island...");
        // The &#RRGGBB run here is the hex form handled in colour(): "&#C3F04B" sets that colour,
        // and "Plains" is then emitted in it.
        DEFAULTS.put("island_ready", "&aIsland Ready! &r&#C3F04BPlains &fis unlocked - Unlock the other 8 Islands through quest completions. Type &6&o/regions &ffor additional information.");
        DEFAULTS.put("island_ready_testing", "&aIsland ready. &7All nine regions unlocked (testing mode).");
        DEFAULTS.put("home_set", "&aHome set.");
        DEFAULTS.put("home_not_own_plot", "&cStand on your own island first.");
        DEFAULTS.put("visit_no_island", "&c{player} has no island.");
        DEFAULTS.put("visit_banned", "&cYou are banned from that Island!");
        DEFAULTS.put("visit_ok", "&7Visiting &f{player}&7's island.");
        DEFAULTS.put("warp_set", "&aWarp &f{name} &aset. &7({used}/{limit})");
        DEFAULTS.put("warp_moved", "&aWarp &f{name} &amoved here.");
        DEFAULTS.put("warp_limit", "&cYou have all &f{limit} &cof your warps set &7- set an existing one again to move it.");
        DEFAULTS.put("warp_unknown", "&cNo warp called '&f{name}&c'.");
        DEFAULTS.put("warp_none", "&7No warps - use &f/is setwarp <name>&7.");
        DEFAULTS.put("warp_header", "&7Warps &f{used}&7/&f{limit}&7:");
        DEFAULTS.put("warp_entry", "&f  {name}");
        DEFAULTS.put("warp_ok", "&7Warping to &f{name}&7.");
        DEFAULTS.put("warp_removed", "&7Warp &f{name} &7removed.");
        DEFAULTS.put("xp_gained", "&b+{amount} XP");
        DEFAULTS.put("level_up", "{colour}&lLEVEL UP! &fYou are now level {colour}&l{level}&f.");
        DEFAULTS.put("level_header", "&fYou are level {colour}{level} &f| &f{into}/{span} XP toward level {nextcolour}{next}&f.");
        DEFAULTS.put("level_header_other", "&f{player} &fis level {colour}{level} &f| &f{into}/{span} XP toward level {nextcolour}{next}&f.");
        DEFAULTS.put("level_capped", "&fYou are level {colour}{level} &f| &fLevel cap reached.");
        DEFAULTS.put("level_capped_other", "&f{player} &fis level {colour}{level} &f| &fLevel cap reached.");
        DEFAULTS.put("level_granted", "&aGave &f{amount} XP &ato &f{player}&a.");
        DEFAULTS.put("level_taken", "&7Took &f{amount} XP &7from &f{player}&7 - now &f{xp} XP&7, level {colour}{level}&7.");
        DEFAULTS.put("level_setlevel", "&f{player} &7is now level {colour}{level}&7. &8({xp} XP)");
        DEFAULTS.put("level_removed", "&f{player} &7dropped to level {colour}{level}&7. &8({xp} XP)");
        DEFAULTS.put("level_set", "&f{player} &7set to &f{xp} XP &7- level {colour}{level}&7.");
        DEFAULTS.put("exp_self", "&fYou have &a{total} EXP &8| &fLevel &a{level} &7({into}/{span} to Level {next})");
        DEFAULTS.put("exp_other", "&f{player} has &a{total} EXP &8| &fLevel &a{level} &7({into}/{span} to Level {next})");
        DEFAULTS.put("exp_not_online", "&cThat player is not online.");
        DEFAULTS.put("bxp_usage", "&cUse &f/bxp <amount>&c, &f/bxp <levels>L &cor &f/bxp all&c.");
        DEFAULTS.put("bxp_none", "&cYou have no EXP to bottle.");
        DEFAULTS.put("bxp_not_enough", "&cYou only have &f{have} EXP&c.");
        DEFAULTS.put("bxp_not_enough_levels", "&cBottling {levels} Levels takes &f{need} EXP&c, and you have &f{have}&c.");
        DEFAULTS.put("bxp_bottled", "&aBottled &f{amount} EXP&a. &7You are now Level &f{level}&7.");
        DEFAULTS.put("bxp_dropped", "&7Your inventory is full, so the bottle was dropped at your feet.");
        DEFAULTS.put("bxp_drank", "&a+{amount} EXP");
        DEFAULTS.put("bxp_item_name", "&aBottled EXP");
        // Values holding \n, such as this lore, become separate rendered rows only through
        // lines(); get() keeps the newline inside a single value.
        DEFAULTS.put("bxp_item_lore", "&7Contains &a{amount} EXP &8(Level 0 \u2192 {levels})\n&r\n&e&oRight-Click to consume!\n&7&oSneak + Right-Click to consume the stack.");
        DEFAULTS.put("bxp_lore_one", "&7Consume: &fLevel {from} &7\u2192 &aLevel {to} &8({percent}%)");
        DEFAULTS.put("bxp_lore_stack", "&7Consume all {count}: &fLevel {from} &7\u2192 &aLevel {to} &8({percent}%)");
        DEFAULTS.put("lightweight_ending", "&cYour &bLightweight &ceffect will expire in {time}.");
        DEFAULTS.put("lightweight_expired", "&cYour &bLightweight &ceffect has expired.");
        DEFAULTS.put("seed_sneak", "&eSneak + Right-Click to plant.");
        DEFAULTS.put("seed_target", "&fThis chunk will become {biome}");
        DEFAULTS.put("seed_target_restore", "&fThis chunk will return to the {island} &fbiome");
        DEFAULTS.put("seed_not_yours", "&cYou can only plant seeds on your own island.");
        DEFAULTS.put("seed_region_locked", "&cThis region is still locked.");
        DEFAULTS.put("seed_requires", "&cUnlock the {island} Island &cto plant this seed.");
        DEFAULTS.put("seed_already", "&cThis chunk is already {biome}&c.");
        DEFAULTS.put("seed_already_original", "&cThis chunk already has its original biome.");
        DEFAULTS.put("seed_planted", "&fThe chunk has grown into {biome}&f! &7({island} Island&7, X {x0} to {x1}, Z {z0} to {z1})");
        DEFAULTS.put("seed_planted_team", "&f{player} &7planted a {seed} &7on your {island} Island&7.");
        DEFAULTS.put("seed_restored", "&7The chunk has returned to its original {island} &7biome. &8(X {x0} to {x1}, Z {z0} to {z1})");
        DEFAULTS.put("out_of_bounds", "&cOut of bounds &7- returned to your island.");
        DEFAULTS.put("fell", "&cYou fell &7- returned to your island.");
        DEFAULTS.put("region_locked", "&cThat region is still locked.");
        DEFAULTS.put("jobs_station_full", "&cThis Work Station already has a worker!");
        DEFAULTS.put("jobs_cant_work", "&c{name} can't work this Work Station &8(wrong type, or too big)&c.");
        DEFAULTS.put("jobs_upgrade_applied", "&aStorage Upgraded!");
        DEFAULTS.put("jobs_upgrade_higher", "&cThis Work Station already has a higher upgrade!");
        DEFAULTS.put("jobs_upgrade_max", "&cThis Work Station already has the max upgrade!");
        DEFAULTS.put("jobs_upgrade_same", "&cThis Work Station already has this upgrade!");
        DEFAULTS.put("jobs_upgrade_requires", "&cThis Work Station needs the {upgrade} &cfirst.");
        DEFAULTS.put("jobs_station_tier_lore", "&7{upgrade} &8(&f{rows} rows&8)");
        DEFAULTS.put("jobs_power_title", "&8Power Plant Work Station");
        DEFAULTS.put("jobs_power_pouch", "&7Stored: &a\u20bd{amount}/\u20bd{cap}");
        DEFAULTS.put("jobs_cash_collected", "&aCollected &6\u20bd{amount} &afrom the Power Plant.");
        DEFAULTS.put("nether_out_of_bounds", "&cOut of bounds &7- returned to your Nether island.");
        DEFAULTS.put("nether_fell", "&cYou fell &7- returned to your Nether island.");
        DEFAULTS.put("nether_building", "&6Your Nether island is being forged...");
        DEFAULTS.put("nether_portal_not_member", "&cOnly members of this island can use its portal.");
        DEFAULTS.put("nether_reset", "&aReset the Nether island of {player}. &7Their next portal trip builds it again.");
        DEFAULTS.put("nether_reset_none", "&c{player} has no Nether island.");
        DEFAULTS.put("nether_built", "&aBuilt the Nether island of {player} &7(plot {px}, {pz}).");
        DEFAULTS.put("nether_already_built", "&c{player} already has a Nether island &7- use /is netherreset first.");
        DEFAULTS.put("banned_from_island", "&cYou are banned from that Island!");
        DEFAULTS.put("protect_outside", "&cYou can only build on your own island.");
        DEFAULTS.put("protect_not_yours", "&cThis island is not yours.");
        DEFAULTS.put("protect_locked", "&cThis region is still locked.");
        DEFAULTS.put("protect_pokemon", "&cYou can only catch and battle wild Pok\u00e9mon on islands you are a member of.");
        DEFAULTS.put("member_added", "&f{player} &acan now build on your island.");
        DEFAULTS.put("member_added_temp", "&f{player} &acan build on your island for &f{time}&a.");
        DEFAULTS.put("member_removed", "&f{player} &7removed.");
        DEFAULTS.put("member_not_member", "&c{player} is not a member.");
        DEFAULTS.put("member_self", "&cYou already own this island.");
        DEFAULTS.put("top_title", "&8Island Top");
        DEFAULTS.put("top_tab_1", "&fSolo Islands");
        DEFAULTS.put("top_tab_2", "&fDuo Islands");
        DEFAULTS.put("top_tab_3", "&fTrio Islands");
        DEFAULTS.put("top_tab_4", "&fQuad Islands");
        DEFAULTS.put("top_tab_click", "&r\n&7&oClick to View!");
        DEFAULTS.put("top_tab_selected", "&r\n&a&oCurrently Viewing!");
        DEFAULTS.put("top_empty", "&8#{rank} &7No island yet");
        DEFAULTS.put("top_rank_name", "&6#{rank} &f{owner}'s Island");
        DEFAULTS.put("top_rank_total", "&7Total: &e{points} points");
        DEFAULTS.put("top_rank_line", "&8- &7{category}: &f{points} pts");
        DEFAULTS.put("top_rank_level", "&8- &7Level ({levels}): &f{points} pts");
        DEFAULTS.put("top_rank_islands", "&8- &7Islands ({count}/9): &f{points} pts");
        DEFAULTS.put("top_rank_members", "&6* Island Members *");
        DEFAULTS.put("top_rank_member", "&8- &e{player}");
        DEFAULTS.put("top_cat_pokemon", "Top Pok\u00e9mon");
        DEFAULTS.put("top_rank_dex", "&8- &7Pok\u00e9dex ({count} caught): &f{points} pts");
        DEFAULTS.put("top_cat_raids", "Raids Won");
        DEFAULTS.put("top_cat_research", "Field Research");
        DEFAULTS.put("top_you_name", "&aYour Island");
        DEFAULTS.put("top_you_rank", "&7Rank &f#{rank} &7of &f{count} &7{bracket}");
        DEFAULTS.put("top_you_none", "&7You don't have an island yet.");
        DEFAULTS.put("top_disabled", "&cIsland top is turned off.");
        DEFAULTS.put("top_reloaded", "&aIsland top weights and Matteo's prices reloaded.");
        DEFAULTS.put("top_leaderboards", "&eWeekly Challenges");
        DEFAULTS.put("lb_title", "&8Weekly Challenges");
        DEFAULTS.put("lb_board_xp", "&fTop XP Earner");
        DEFAULTS.put("lb_board_catcher", "&fTop Catcher");
        DEFAULTS.put("lb_board_battler", "&fTop Battler");
        DEFAULTS.put("lb_board_researcher", "&fTop Researcher");
        DEFAULTS.put("lb_desc_xp", "&7XP your Pok\u00e9mon earn in battle.\n&7EXP. Candies do not count towards progress.");
        DEFAULTS.put("lb_desc_catcher", "&7Pok\u00e9mon caught.");
        DEFAULTS.put("lb_desc_battler", "&7Wild battles won.");
        DEFAULTS.put("lb_desc_researcher", "&7Field Research tasks completed.");
        DEFAULTS.put("lb_empty", "&8#{rank} &7Nobody yet");
        DEFAULTS.put("lb_rank_name", "&6#{rank} &f{player}");
        DEFAULTS.put("lb_rank_score", "&7Score: &e{score}");
        DEFAULTS.put("lb_you_name", "&aYou");
        DEFAULTS.put("lb_you_rank", "&7Rank &f#{rank} &7of &f{count}");
        DEFAULTS.put("lb_you_unranked", "&7Not ranked yet");
        DEFAULTS.put("lb_broadcast_header", "&6&lWeekly Challenges &8\u00bb &f{board} &7results:");
        DEFAULTS.put("lb_broadcast_place", "&6 #{rank} &f{player} &8({score})");
        DEFAULTS.put("lb_reset_done", "&aReset {board} ({count} player(s) had points).");
        DEFAULTS.put("lb_reset_unknown", "&cUnknown board. Use xp, catcher, battler, researcher or all.");
        DEFAULTS.put("lb_reloaded", "&aLeaderboard weights and rewards reloaded.");
        DEFAULTS.put("lb_disabled", "&cWeekly challenges are turned off.");
        DEFAULTS.put("member_team_full", "&cYour island is full: {max} players at most, you included. Remove a member first.");
        DEFAULTS.put("member_has_island", "&c{player} already has their own island. They need to delete it with &f/is delete &cbefore joining yours.");
        DEFAULTS.put("member_other_team", "&c{player} is already on another island's team.");
        DEFAULTS.put("member_until_logout", "until you log out");
        DEFAULTS.put("coop_added", "&f{player} &acan build on your island for &f{time}&a. &7Co-op players do not count towards Island Top.");
        DEFAULTS.put("coop_added_logout", "&f{player} &acan build on your island until you log out. &7Co-op players do not count towards Island Top.");
        DEFAULTS.put("coop_bad_time", "&cUse a time like &f1m&c, &f1h &cor &f1d&c, or &flogout&c.");
        DEFAULTS.put("coop_already_member", "&c{player} is already a permanent member of your island.");
        DEFAULTS.put("create_on_team", "&cYou are on &f{owner}&c's island team. Use &f/is leave &cfirst.");
        DEFAULTS.put("leave_done", "&7You left &f{owner}&7's island.");
        DEFAULTS.put("leave_none", "&cYou are not on anyone's island team.");
        DEFAULTS.put("leave_which", "&cYou are on more than one island team. Use &f/is leave <owner>&c.");
        DEFAULTS.put("leave_not_member", "&cYou are not on &f{owner}&c's island team.");
        DEFAULTS.put("invite_sent", "&aInvite sent to &f{player}&a. It expires in 5 minutes.");
        DEFAULTS.put("invite_received", "&e{player} &fhas requested you to join their Island!");
        DEFAULTS.put("invite_hint", "&7Click here or type &f/is accept {player} &7to join.");
        DEFAULTS.put("invite_offline", "&c{player} must be online to receive an invite.");
        DEFAULTS.put("invite_already_member", "&c{player} is already on your island team.");
        DEFAULTS.put("invite_none", "&cYou have no island invite from &f{player}&c.");
        DEFAULTS.put("invite_accepted", "&aYou joined &e{player}&a's Island!");
        DEFAULTS.put("invite_joined", "&e{player} &ajoined your Island!");
        DEFAULTS.put("invite_denied", "&7You declined &f{player}&7's invite.");
        DEFAULTS.put("invite_declined", "&e{player} &7declined your Island invite.");
        DEFAULTS.put("accept_has_island", "&cYou already have your own island. Delete it with &f/is delete &cto join this one.");
        DEFAULTS.put("accept_other_team", "&cYou are already on another island's team. Use &f/is leave &cfirst.");
        DEFAULTS.put("coop_received", "&e{player} &fhas temporarily added you to their Island!");
        DEFAULTS.put("coop_hint", "&7Click here or type &f/is {player} &7to go there.");
        DEFAULTS.put("removed_member", "&e{player} &chas removed you as an Island member!");
        DEFAULTS.put("removed_coop", "&cYou are no longer a co-op on &e{player}'s &cIsland!");
        DEFAULTS.put("member_none", "&7No members.");
        DEFAULTS.put("member_header", "&7Members:");
        DEFAULTS.put("member_entry", "&f  {player}");
        DEFAULTS.put("member_entry_temp", "&f  {player} &7- {time} left");
        DEFAULTS.put("ban_done", "&f{player} &cis banned from your island.");
        DEFAULTS.put("ban_self", "&cYou cannot ban yourself.");
        DEFAULTS.put("ban_none", "&7Nobody is banned.");
        DEFAULTS.put("ban_header", "&7Banned:");
        DEFAULTS.put("ban_entry", "&f  {player}");
        DEFAULTS.put("ban_not_banned", "&c{player} is not banned.");
        DEFAULTS.put("unban_done", "&f{player} &7unbanned.");
        DEFAULTS.put("unknown_island", "&cUnknown island '&f{name}&c'.");
        DEFAULTS.put("region_unlocked", "&fIsland region {region} &fhas been unlocked!");
        DEFAULTS.put("surge_start", "{island_colour}An Island Surge has started on the {island} Island! {types} {island_colour}Pok\u00e9mon will have boosted spawn rates for {minutes} minutes!");
        DEFAULTS.put("upgrade_applied", "&a{player} &fupgraded the island's {upgrade} &fto &aTier {tier}&f!");
        DEFAULTS.put("surge_end", "{island_colour}The Island Surge on the {island} Island has ended.");
        DEFAULTS.put("region_relocked", "&fIsland region {region} &fhas been re-locked.");
        DEFAULTS.put("delete_prompt", "&cThis deletes your island and everything on it, permanently. &7Type &f/is delete confirm &7to go ahead.");
        DEFAULTS.put("forcedelete_done", "&7Deleted &f{player}&7's island.");
        DEFAULTS.put("create_cooldown", "&cYou deleted an island recently. You can create a new one in &f{time}&c.");
        DEFAULTS.put("cooldown_reset", "&aReset &f{player}&a's island cooldown.");
        DEFAULTS.put("cooldown_none", "&c{player} has no island cooldown.");
        DEFAULTS.put("delete_done", "&7Island deleted. Use &f/is create &7for a new one.");
        DEFAULTS.put("info_header", "&7Island &f{px},{pz}&7:");
        DEFAULTS.put("info_region_unlocked", "&a  {name} &7- unlocked");
        DEFAULTS.put("info_region_locked", "&8  {name} &7- locked");
        DEFAULTS.put("info_counts", "&7  {members} member(s), {bans} banned");
        DEFAULTS.put("reloaded", "&aConfig and messages reloaded.");
        // The text block has its common indentation stripped and no trailing newline, so
        // lines("help") yields exactly 20 rows: the header plus 19 command rows.
        DEFAULTS.put("help", """
                &6&lSkyblock Commands
                &c/is &e| Teleport to your island
                &c/is create &e| Create your island
                &c/regions &e| Unlock new islands and view your progress
                &c/is sethome &e| Set your island's home to where you stand
                &c/is <player> &e| Visit another player's island
                &c/is info &e| See your island's regions and members
                &c/is top &e| View the island leaderboards
                &c/is warp [name] &e| List your warps, or teleport to one
                &c/is setwarp <name> &e| Set a warp where you stand
                &c/is delwarp <name> &e| Remove a warp
                &c/is member list &e| List your island's members
                &c/is add <player> &e| Invite a player to join your island team
                &c/is accept <player> &e| Accept an island invite
                &c/is coop <player> <1m|1h|1d|logout> &e| Let a player build on your island for a while
                &c/is remove <player> &e| Remove a member or co-op player
                &c/is leave &e| Leave the island team you are on
                &c/is ban [player] &e| Ban a player from your island (sends them to spawn), or list bans
                &c/is unban <player> &e| Unban a player
                &c/is delete &e| Delete your island permanently""");
    }

    /**
     * The live key-to-template map shared by every static method. It stays empty until load()
     * first runs, and during that time raw() falls through to DEFAULTS. load() clears and refills
     * it in place rather than replacing it.
     */
    private static final Map<String, String> loaded = new LinkedHashMap<>();

    /**
     * Private so the class is only used through its static members.
     */
    private Messages() {
    }

    /** Loads the language file, filling any missing keys from the defaults and writing the merged set back. */
    public static void load() {
        // Clearing first means keys removed from the file since the last load do not linger;
        // putAll then restores the default for each of them.
        loaded.clear();
        loaded.putAll(DEFAULTS);

        // The directory and file name come from CobbleSkyConfig, so changing the language setting
        // and calling load() again reads, and writes, a different file under lang.
        Path dir = CobbleSkyConfig.dir().resolve("lang");
        Path file = dir.resolve(CobbleSkyConfig.language + ".json");
        try {
            // Creating the directory first lets writeString below succeed on a first run; it does
            // nothing when the directory already exists.
            Files.createDirectories(dir);
            if (Files.exists(file)) {
                // An empty file parses to null in Gson, which is why the null check follows; that
                // case simply keeps the defaults.
                JsonObject json = GSON.fromJson(Files.readString(file), JsonObject.class);
                if (json != null) {
                    for (String key : json.keySet()) {
                        // File keys are lowercased, so "Home_Set" overrides "home_set"; if two
                        // file keys differ only in case, the one iterated last wins. Keys not
                        // present in DEFAULTS are kept too and written back. A value that is not a
                        // JSON primitive makes getAsString throw, which drops to the catch with
                        // loaded only partly overlaid.
                        loaded.put(key.toLowerCase(Locale.ROOT), json.get(key).getAsString());
                    }
                }
            }
            // Building a fresh object from loaded writes defaults first in their declared order,
            // with overridden keys keeping their default position and unknown file keys after
            // them.
            JsonObject out = new JsonObject();
            loaded.forEach(out::addProperty);
            // The file is rewritten on every successful load, even when it already existed, so
            // newly added default keys appear in it and its formatting is normalised.
            Files.writeString(file, GSON.toJson(out));
        } catch (Exception e) {
            // On any failure loaded keeps whatever was put before the exception (at least the
            // defaults), and the file is left as it was.
            CobbleSky.LOGGER.error("[CobbleSky] could not read {}, using defaults", file, e);
        }
    }

    /**
     * Placeholders are read as name/value pairs: get("warp_set", "name", "home", "used", 2,
     * "limit", 3) turns "&aWarp &f{name} &aset. &7({used}/{limit})" into "&aWarp &fhome &aset.
     * &72/3)" wrapped in the parentheses, then colours it. This does not check silent(), so a
     * blank template yields an empty result.
     */
    public static class_2561 get(String key, Object... placeholders) {
        String raw = raw(key);
        // The i + 1 bound skips a trailing unpaired argument instead of indexing past the array.
        // Pairs are applied in order, so a value containing "{x}" can still be replaced by a later
        // pair named x.
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            // String.replace swaps every occurrence, so a placeholder used twice, like {colour} in
            // level_up, is filled in both places. String.valueOf turns a null value into the text
            // "null".
            raw = raw.replace("{" + placeholders[i] + "}", String.valueOf(placeholders[i + 1]));
        }
        return colour(raw);
    }

    /** A message as rendered lines, split on "\n" -- for multi-line text such as /is help. */
    public static List<class_2561> lines(String key, Object... placeholders) {
        // Placeholders are filled before splitting, so a value that itself contains \n also starts
        // a new row.
        String raw = raw(key);
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            raw = raw.replace("{" + placeholders[i] + "}", String.valueOf(placeholders[i + 1]));
        }
        List<class_2561> out = new ArrayList<>();
        // The -1 limit keeps trailing empty strings, so a template ending in \n yields a final
        // empty row instead of losing it. Each row is coloured separately, so styles set on one
        // row never carry into the next.
        for (String line : raw.split("\n", -1)) {
            out.add(colour(line));
        }
        return out;
    }

    /**
     * Lookup order is loaded, then DEFAULTS, then the key itself. After load() every default is in
     * loaded, so the DEFAULTS step matters only before load() runs; an unknown key such as "Foo"
     * renders as the text "Foo" rather than failing.
     */
    private static String raw(String key) {
        String id = key.toLowerCase(Locale.ROOT);
        return loaded.getOrDefault(id, DEFAULTS.getOrDefault(id, key));
    }

    /**
     * True when the message has been silenced in lang/&lt;language&gt;.json -- set a
     * message to an empty string to stop it ever being sent. Callers normally just use
     * send()/actionBar(), which honour this; it is public for places that have to
     * check first.
     */
    public static boolean silent(String key) {
        // isBlank means a value of only spaces also silences the message, not just an empty
        // string.
        return raw(key).isBlank();
    }

    /** Chat message, unless silenced by leaving the key blank in the lang file. */
    public static void send(class_3222 player, String key, Object... placeholders) {
        // Checking silent() before get() avoids building the text at all for a silenced key.
        if (silent(key)) {
            return;
        }
        player.method_7353(get(key, placeholders), false);
    }

    /** Action-bar message, unless silenced by leaving the key blank in the lang file. */
    public static void actionBar(class_3222 player, String key, Object... placeholders) {
        if (silent(key)) {
            return;
        }
        player.method_7353(get(key, placeholders), true);
    }

    /** Command-feedback success line, unless silenced by leaving the key blank. */
    public static void success(class_2168 src, String key, Object... placeholders) {
        if (silent(key)) {
            return;
        }
        // get() is wrapped in a supplier, so the text is built only if and when method_9226
        // invokes it.
        src.method_9226(() -> get(key, placeholders), false);
    }

    /** Command-feedback failure line, unless silenced by leaving the key blank. */
    public static void failure(class_2168 src, String key, Object... placeholders) {
        if (silent(key)) {
            return;
        }
        // Unlike success(), the text is built eagerly here because method_9213 takes the finished
        // value.
        src.method_9213(get(key, placeholders));
    }

    /** Applies &amp;codes and section codes as styled segments. */
    public static class_2561 colour(String raw) {
        // Text accumulates in buffer under the current style and is emitted by flush() whenever
        // the style is about to change, so each emitted segment carries exactly one style. An
        // empty input returns this empty starting value unchanged.
        class_5250 out = class_2561.method_43473();
        StringBuilder buffer = new StringBuilder();
        class_2583 style = class_2583.field_24360;

        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // A marker needs a following character, so a lone '&' or section sign at the very end
            // is kept as literal text.
            boolean marker = (c == '&' || c == '\u00A7') && i + 1 < raw.length();
            if (!marker) {
                buffer.append(c);
                continue;
            }

            // Lowercasing makes "&A" behave the same as "&a".
            char code = Character.toLowerCase(raw.charAt(i + 1));
            // &#RRGGBB: peek for the six hex digits that should follow before treating it as a colour
            if (code == '#' && i + 7 < raw.length()) {
                // An unparseable run such as "&#ZZZZZZ" leaves the optional result empty, so hex
                // is null and the text falls through to the single-code lookup below.
                class_5251 hex = class_5251.method_27719("#" + raw.substring(i + 2, i + 8)).result().orElse(null);
                if (hex != null) {
                    // The pending text is flushed under the old style before the colour changes,
                    // so earlier characters keep their colour.
                    out = flush(out, buffer, style);
                    // The colour is set on top of the current style rather than replacing it, so
                    // styling set earlier is kept.
                    style = style.method_27703(hex);
                    // For "&#C3F04BPlains" at i = 0, i becomes 7 (the 'B') and the loop's
                    // increment moves to 8, the 'P', so none of the code is printed.
                    i += 7;   // '#' plus six hex digits, on top of the loop's own increment
                    continue;
                }
                // not a real 6-digit hex run -- falls through and is kept as a literal character
            }
            // A character that method_544 does not recognise, including '#' without a valid hex
            // run, returns null.
            class_124 format = class_124.method_544(code);
            if (format == null) {
                // Only the marker itself is appended here; the character after it is not consumed,
                // so the next pass handles it normally. "&z" therefore renders as "&z", and "&&a"
                // renders "&" followed by the &a code.
                buffer.append(c);
                continue;
            }

            out = flush(out, buffer, style);
            // field_1070 returns to the plain field_24360 style. Codes for which method_542() is
            // true are layered onto the current style, while any other code starts again from
            // field_24360, dropping everything set before it.
            style = format == class_124.field_1070
                    ? class_2583.field_24360
                    : format.method_542() ? style.method_27706(format) : class_2583.field_24360.method_10977(format);
            // Only one character is skipped here, unlike the seven for a hex run, because a format
            // code is a single character.
            i++;   // consume the format code char so it isn't read again as a literal on the next pass
        }
        // This final flush emits whatever text follows the last code; without it, the tail of
        // every message would be lost.
        return flush(out, buffer, style);
    }

    /**
     * Appends the buffered text to out as one segment in the given style, then empties the buffer
     * so the next segment starts fresh. An empty buffer adds nothing, so back-to-back codes such
     * as "&a&l" do not create empty segments. The same out is returned, mutated in place.
     */
    private static class_5250 flush(class_5250 out, StringBuilder buffer, class_2583 style) {
        if (buffer.length() > 0) {
            out.method_10852(class_2561.method_43470(buffer.toString()).method_27696(style));
            buffer.setLength(0);
        }
        return out;
    }
}
