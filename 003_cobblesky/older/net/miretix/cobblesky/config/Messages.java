/*
 * Holds every player-facing message as a key-to-text table and turns entries into styled
 * components for players and command sources. A static block fills the built-in defaults when the
 * class initialises, and load() rebuilds the live table from those defaults with
 * lang/<language>.json laid over them, then writes the merged table back to that file. get and
 * lines look a key up through raw, fill {name} placeholders from name/value pairs, and pass the
 * text to colour, which cuts it into styled segments through flush. The four sending helpers skip
 * any key whose text is blank. Until load() runs the live table is empty, so every lookup falls
 * through to the defaults.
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
 * Player-facing text, kept in lang/&lt;language&gt;.json inside the mod's config directory so every
 * word the mod shows can be translated or restyled on the server. Missing keys fall back to the
 * built-in English default below.
 * <p>
 * Placeholders are {braces}: {player}, {region}, {time} and so on. Colours are legacy
 * {@code &} or {@code §} codes, or {@code &#rrggbb} hex colours.
 */
public final class Messages {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	/** Built-in English defaults. */
	private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();

	/** What is actually in use right now - the defaults, with whatever the language file says on top. */
	private static final Map<String, String> loaded = new LinkedHashMap<>();

	/**
	 * Everything is static, so the class is never instantiated.
	 */
	private Messages() {
	}

	/**
	 * Must run after CobbleSkyConfig has its directory and language set, and again after either
	 * changes, since the path is built from both on each call.
	 */
	public static void load() {
		// Clearing first and re-adding the defaults means a key removed from the file reverts to
		// English on reload instead of keeping its old translated text.
		loaded.clear();
		loaded.putAll(DEFAULTS);

		Path dir = CobbleSkyConfig.dir().resolve("lang");
		Path file = dir.resolve(CobbleSkyConfig.language + ".json");
		try {
			Files.createDirectories(dir);

			// A missing file is not an error: the table stays pure defaults and is written out
			// below, creating the file.
			if (Files.exists(file)) {
				// A file holding only whitespace or nothing parses to null, which the check below
				// treats like an absent file.
				JsonObject json = GSON.fromJson(Files.readString(file), JsonObject.class);
				if (json != null) {
					for (String key : json.keySet()) {
						// Keys are lowercased to match raw's lookup, so "Home_Set" in the file
						// overrides home_set. Two keys differing only in case collapse into one,
						// the later one winning. Keys the defaults lack are kept and written back
						// too. A value that is not a plain string throws, which lands in the catch
						// below with the keys read so far already applied.
						loaded.put(key.toLowerCase(Locale.ROOT), json.get(key).getAsString());
					}
				}
			}

			// Write the merged result back out, so a newly added message shows up in the file
			// for translation instead of silently staying English.
			JsonObject out = new JsonObject();
			// Defaults come out first in their declaration order, then any extra file-only keys,
			// so the rewritten file may be reordered and its keys lowercased.
			loaded.forEach(out::addProperty);
			Files.writeString(file, GSON.toJson(out));
		} catch (Exception e) {
			// On any read, parse or write failure the file is left as it was, and lookups use
			// whatever the table held when the exception was thrown.
			CobbleSky.LOGGER.error("[CobbleSky] could not read {}, using defaults", file, e);
		}
	}

	/** A message with its {placeholders} filled in and its colour codes applied. */
	public static class_2561 get(String key, Object... placeholders) {
		// Placeholders come as alternating name, value arguments. With get("warp_set", "name",
		// "base", "used", 2, "limit", 5) the loop runs for i = 0, 2, 4 and yields "&aWarp &fbase
		// &aset. &7(2/5)" before colouring.
		String raw = raw(key);
		// The i + 1 bound drops a trailing name that has no value. Every occurrence of a name is
		// replaced, pairs are applied in order, and a null value becomes the text "null".
		for (int i = 0; i + 1 < placeholders.length; i += 2) {
			raw = raw.replace("{" + placeholders[i] + "}", String.valueOf(placeholders[i + 1]));
		}
		return colour(raw);
	}

	/**
	 * Same as {@link #get}, but split into one component per {@code \n} line.
	 */
	public static List<class_2561> lines(String key, Object... placeholders) {
		// Substitution happens before the split, so a placeholder value containing \n also starts
		// a new line.
		String raw = raw(key);
		for (int i = 0; i + 1 < placeholders.length; i += 2) {
			raw = raw.replace("{" + placeholders[i] + "}", String.valueOf(placeholders[i + 1]));
		}
		List<class_2561> out = new ArrayList<>();
		// The -1 limit keeps empty trailing pieces, so "a\n" gives two entries, the second empty.
		// Each line is coloured on its own, so a code set on one line does not carry into the
		// next. For top_tab_click the first line holds only a code, so its component carries no
		// text.
		for (String line : raw.split("\n", -1)) {
			out.add(colour(line));
		}
		return out;
	}

	/**
	 * Lookup order is the live table, then the defaults, then the key itself. An unknown key such
	 * as "foo" comes back as the literal text "foo" in its original case, so a bad key shows up in
	 * chat instead of failing.
	 */
	private static String raw(String key) {
		String id = key.toLowerCase(Locale.ROOT);
		return loaded.getOrDefault(id, DEFAULTS.getOrDefault(id, key));
	}

	/**
	 * Whether a message has been blanked out in the language file, meaning it should not be
	 * sent at all.
	 */
	public static boolean silent(String key) {
		// True for empty or whitespace-only text. Because an unknown key returns its own non-blank
		// name, only a key present in one of the two tables can be silent.
		return raw(key).isBlank();
	}

	/** A chat message to one player. */
	public static void send(class_3222 player, String key, Object... placeholders) {
		// The silence check uses the raw text before placeholders are filled, so a message is sent
		// even when its placeholder values are empty.
		if (silent(key)) return;
		// The false/true flag is the only difference from actionBar below.
		player.method_7353(get(key, placeholders), false);
	}

	/** Same, but in the small text above the hotbar. */
	public static void actionBar(class_3222 player, String key, Object... placeholders) {
		if (silent(key)) return;
		player.method_7353(get(key, placeholders), true);
	}

	/** Feedback for a slash command that worked. */
	public static void success(class_2168 src, String key, Object... placeholders) {
		if (silent(key)) return;
		// The text is handed over as a supplier, so get is only evaluated when the command source
		// calls it.
		src.method_9226(() -> get(key, placeholders), false);
	}

	/**
	 * Command-source counterpart of success that passes a finished component instead of a
	 * supplier; blank keys are skipped the same way.
	 */
	public static void failure(class_2168 src, String key, Object... placeholders) {
		if (silent(key)) return;
		src.method_9213(get(key, placeholders));
	}


	/**
	 * Renders a string with {@code &} / {@code §} colour codes and {@code &#rrggbb} hex colours
	 * into a styled component.
	 */
	public static class_2561 colour(String raw) {
		// Text accumulates in buffer under the current style and is only turned into a segment
		// when the style changes or the input ends.
		class_5250 out = class_2561.method_43473();
		StringBuilder buffer = new StringBuilder();
		class_2583 style = class_2583.field_24360;

		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);

			// A marker as the last character has no code after it, so it is kept as plain text.
			boolean marker = (c == '&' || c == '\u00a7') && i + 1 < raw.length();
			if (!marker) {
				buffer.append(c);
				continue;
			}

			char code = Character.toLowerCase(raw.charAt(i + 1));

			// &#rrggbb - a full hex colour.
			if (code == '#' && i + 7 < raw.length()) {
				class_5251 hex = class_5251.method_27719("#" + raw.substring(i + 2, i + 8)).result().orElse(null);
				if (hex != null) {
					// Flushing before the style changes keeps the text seen so far in its old
					// style.
					out = flush(out, buffer, style);
					style = style.method_27703(hex);
					i += 7;
					continue;
				}
			}

			// Codes are matched after lowercasing, so "&A" and "&a" behave the same.
			class_124 format = class_124.method_544(code);
			if (format != null) {
				out = flush(out, buffer, style);
				// A colour code resets the finer formatting before it starts, matching the
				// vanilla chat behaviour players already know.
				style = format == class_124.field_1070 ? class_2583.field_24360
						: format.method_542() ? style.method_27706(format)
						: class_2583.field_24360.method_10977(format);
				// Skips the code character so it is not copied into the output.
				i++;
			} else {
				// Only the marker is kept for an unknown code. The following character is read as
				// ordinary text on the next pass, so "&z" shows as "&z".
				buffer.append(c);
			}
		}
		// The final flush emits whatever text follows the last code. An input with no codes
		// becomes a single segment in the empty style.
		return flush(out, buffer, style);
	}

	/**
	 * Appends the buffered text as one literal segment in the given style and empties the buffer.
	 * Nothing is added when the buffer is empty, so consecutive codes or a code at the very end
	 * create no empty segments.
	 */
	private static class_5250 flush(class_5250 out, StringBuilder buffer, class_2583 style) {
		if (buffer.length() > 0) {
			out.method_10852(class_2561.method_43470(buffer.toString()).method_27696(style));
			buffer.setLength(0);
		}
		return out;
	}

	static {
		// === general ===
		DEFAULTS.put("players_only", "&cPlayers only.");
		// Keys are written in lowercase because raw lowercases every lookup. A mixed-case key here
		// could never be found. Insertion order sets the order of the written language file.
		DEFAULTS.put("no_island", "&cYou have no island - use &f/is create&c.");
		DEFAULTS.put("no_such_player", "&cNo such player.");
		DEFAULTS.put("name_one_player", "&cName exactly one player.");
		DEFAULTS.put("world_missing", "&cIsland world is not loaded.");

		// === create and visit ===
		DEFAULTS.put("island_exists", "&cYou already have an island - use &f/is home&c.");
		// {px} and {pz} must match the names callers pass as placeholder names, since a name with
		// no matching pair stays in the text literally.
		DEFAULTS.put("island_building", "&7Building your island at plot &f{px}, {pz}&7...");
		DEFAULTS.put("island_ready", "&aIsland ready. &7Plains is open; the other eight unlock through quests.");
		DEFAULTS.put("island_ready_testing", "&aIsland ready. &7All nine regions unlocked (testing mode).");
		DEFAULTS.put("home_set", "&aHome set.");
		DEFAULTS.put("home_not_own_plot", "&cStand on your own island first.");
		DEFAULTS.put("visit_no_island", "&c{player} has no island.");
		DEFAULTS.put("visit_banned", "&cYou are banned from that Island!");
		DEFAULTS.put("visit_ok", "&7Visiting &f{player}&7's island.");

		// === warps ===
		DEFAULTS.put("warp_set", "&aWarp &f{name} &aset. &7({used}/{limit})");
		DEFAULTS.put("warp_moved", "&aWarp &f{name} &amoved here.");
		DEFAULTS.put("warp_limit", "&cYou have all &f{limit} &cof your warps set &7- set an existing one again to move it.");
		DEFAULTS.put("warp_unknown", "&cNo warp called '&f{name}&c'.");
		DEFAULTS.put("warp_none", "&7No warps - use &f/is setwarp <name>&7.");
		DEFAULTS.put("warp_header", "&7Warps &f{used}&7/&f{limit}&7:");
		DEFAULTS.put("warp_entry", "&f  {name}");
		DEFAULTS.put("warp_ok", "&7Warping to &f{name}&7.");
		DEFAULTS.put("warp_removed", "&7Warp &f{name} &7removed.");

		// === leveling ===
		DEFAULTS.put("xp_gained", "&b+{amount} XP");
		// {colour} is filled in before colouring runs, so a value made of colour codes is styled
		// like codes typed into the text itself.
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

		// === protection ===
		DEFAULTS.put("out_of_bounds", "&cOut of bounds &7- returned to your island.");
		DEFAULTS.put("fell", "&cYou fell &7- returned to your island.");
		DEFAULTS.put("region_locked", "&cThat region is still locked.");
		DEFAULTS.put("banned_from_island", "&cYou are banned from that Island!");
		DEFAULTS.put("protect_outside", "&cYou can only build on your own island.");
		DEFAULTS.put("protect_not_yours", "&cThis island is not yours.");
		DEFAULTS.put("protect_locked", "&cThis region is still locked.");
		DEFAULTS.put("protect_pokemon", "&cYou can only catch and battle wild Pok\u00e9mon on islands you are a member of.");

		// === membership ===
		DEFAULTS.put("member_added", "&f{player} &acan now build on your island.");
		DEFAULTS.put("member_added_temp", "&f{player} &acan build on your island for &f{time}&a.");
		DEFAULTS.put("member_removed", "&f{player} &7removed.");
		DEFAULTS.put("member_not_member", "&c{player} is not a member.");
		DEFAULTS.put("member_self", "&cYou already own this island.");

		// === island top ===
		DEFAULTS.put("top_title", "&8Island Top");
		DEFAULTS.put("top_tab_1", "&fSolo Islands");
		DEFAULTS.put("top_tab_2", "&fDuo Islands");
		DEFAULTS.put("top_tab_3", "&fTrio Islands");
		DEFAULTS.put("top_tab_4", "&fQuad Islands");
		// The \n makes this two lines when read through lines(). Through get it stays one
		// component containing a line break.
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

		// === weekly challenge leaderboards ===
		DEFAULTS.put("top_leaderboards", "&eWeekly Challenges");
		DEFAULTS.put("lb_title", "&8Weekly Challenges");
		DEFAULTS.put("lb_board_xp", "&fTop XP Earner");
		DEFAULTS.put("lb_board_catcher", "&fTop Catcher");
		DEFAULTS.put("lb_board_battler", "&fTop Battler");
		DEFAULTS.put("lb_board_researcher", "&fTop Researcher");

		// Meant for lines(). Each line repeats its colour code because colouring does not carry
		// across the split.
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

		// === team islands (member cap / join rules) ===
		DEFAULTS.put("member_team_full", "&cYour island is full: {max} players at most, you included. Remove a member first.");
		DEFAULTS.put("member_has_island", "&c{player} already has their own island. They need to delete it with &f/is delete &cbefore joining yours.");
		DEFAULTS.put("member_other_team", "&c{player} is already on another island's team.");
		// Holds no colour codes and no placeholders. Blanking it in the file makes silent() true
		// for this key.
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

		// === member management ===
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

		// === regions ===
		DEFAULTS.put("unknown_island", "&cUnknown island '&f{name}&c'.");
		DEFAULTS.put("region_unlocked", "&fIsland region {region} &fhas been unlocked!");
		DEFAULTS.put("region_relocked", "&fIsland region {region} &fhas been re-locked.");

		// === deleting the island ===
		DEFAULTS.put("delete_prompt", "&cThis deletes your island and everything on it, permanently. &7Type &f/is delete confirm &7to go ahead.");
		DEFAULTS.put("forcedelete_done", "&7Deleted &f{player}&7's island.");
		DEFAULTS.put("create_cooldown", "&cYou deleted an island recently. You can create a new one in &f{time}&c.");
		DEFAULTS.put("cooldown_reset", "&aReset &f{player}&a's island cooldown.");
		DEFAULTS.put("cooldown_none", "&c{player} has no island cooldown.");
		DEFAULTS.put("delete_done", "&7Island deleted. Use &f/is create &7for a new one.");

		// === /is info ===
		DEFAULTS.put("info_header", "&7Island &f{px},{pz}&7:");
		DEFAULTS.put("info_region_unlocked", "&a  {name} &7- unlocked");
		DEFAULTS.put("info_region_locked", "&8  {name} &7- locked");
		DEFAULTS.put("info_counts", "&7  {members} member(s), {bans} banned");
		DEFAULTS.put("reloaded", "&aConfig and messages reloaded.");

		// The longest default, split into one line per command by lines(). Each line starts with
		// its own codes, so blanking or rewording one line in the file needs the \n separators
		// kept.
		DEFAULTS.put("help", "&6&lSkyblock Commands\n"
				+ "&c/is &e| Teleport to your island\n"
				+ "&c/is create &e| Create your island\n"
				+ "&c/regions &e| Unlock new islands and view your progress\n"
				+ "&c/is sethome &e| Set your island's home to where you stand\n"
				+ "&c/is <player> &e| Visit another player's island\n"
				+ "&c/is info &e| See your island's regions and members\n"
				+ "&c/is top &e| View the island leaderboards\n"
				+ "&c/is warp [name] &e| List your warps, or teleport to one\n"
				+ "&c/is setwarp <name> &e| Set a warp where you stand\n"
				+ "&c/is delwarp <name> &e| Remove a warp\n"
				+ "&c/is member list &e| List your island's members\n"
				+ "&c/is add <player> &e| Invite a player to join your island team\n"
				+ "&c/is accept <player> &e| Accept an island invite\n"
				+ "&c/is coop <player> <1m|1h|1d|logout> &e| Let a player build on your island for a while\n"
				+ "&c/is remove <player> &e| Remove a member or co-op player\n"
				+ "&c/is leave &e| Leave the island team you are on\n"
				+ "&c/is ban [player] &e| Ban a player from your island (sends them to spawn), or list bans\n"
				+ "&c/is unban <player> &e| Unban a player\n"
				+ "&c/is delete &e| Delete your island permanently");
	}
}
