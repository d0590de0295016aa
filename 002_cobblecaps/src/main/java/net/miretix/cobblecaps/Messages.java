/*
 * Holds every player-facing message as a template keyed by name. DEFAULTS provides the built-in
 * text and the set of accepted keys, and load overlays the config file on a copy of them in the
 * shared loaded map, then rewrites the file. raw looks a template up and fills {placeholders},
 * colour turns ampersand codes into styled text, and line puts the prefix in front. Until load has
 * run, raw falls back to DEFAULTS and then to the key itself.
 */
package net.miretix.cobblecaps;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Every player-facing message the mod sends, one JSON file: {@code config/cobblecaps/messages.json}.
 *
 * <p>Edit the text, save, and run {@code /cobblecaps reload}. Colours use ampersand codes.
 * Defaults are merged in for any key a file does not set, and a message set to {@code ""} is turned
 * off where the mod would otherwise show it.
 */
public final class Messages {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Written first on every rewrite as a help text and skipped when reading, so it never becomes
     * a message.
     */
    private static final String INFO_KEY = "_info";
    private static final String INFO = "Colour codes: &0-&f, &l bold, &o italic, &n underline, &m strike, &r reset, &#RRGGBB hex. Words in {braces} are filled in by the mod. Set a message to \"\" to turn it off. Apply edits with /cobblecaps reload.";

    /**
     * Insertion order is kept, so the rewritten file lists keys in the order they are put below.
     */
    private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();
    private static final Map<String, String> loaded = new LinkedHashMap<>();

    static {
        // Empty by default, so line adds nothing in front of a message until the file sets a
        // prefix.
        DEFAULTS.put("prefix", "");
        DEFAULTS.put("cap_name_silver", "&#C0C0C0Silver Bottle Cap");
        DEFAULTS.put("cap_name_golden", "&#FFD700Golden Bottle Cap");
        DEFAULTS.put("cap_started_silver", "&aStarted training &6{pokemon} &awith a {cap} {stat_color}({stat})&a. View your progress with /caps.");
        DEFAULTS.put("cap_started_golden", "&aStarted training &6{pokemon} &awith a {cap}&a. View your progress with /caps.");
        DEFAULTS.put("cap_gone", "&cThe Pokémon or the cap is no longer with you.");
        DEFAULTS.put("refuse_golden_active", "&cYou are already training {pokemon} with a Golden Bottle Cap.");
        DEFAULTS.put("refuse_silver_active", "&c{pokemon} is already training {stats} with a Silver Bottle Cap. Finish or cancel it first.");
        DEFAULTS.put("refuse_all_maxed", "&c{pokemon}'s IVs are already all 31.");
        DEFAULTS.put("refuse_no_stat_left", "&c{pokemon} has no IV stat left to train.");
        DEFAULTS.put("refuse_stat_maxed", "&c{pokemon}'s {stat} IV is already 31.");
        DEFAULTS.put("refuse_stat_training", "&c{pokemon} is already training {stat} with a Silver Bottle Cap.");
        DEFAULTS.put("list_and", " and ");
        DEFAULTS.put("next_objective", "&7{pokemon} [{training}] next objective: &f{objective}");
        DEFAULTS.put("rung_complete", "&aCompleted &6{pokemon}&a's {stat} objective! IV rose to {iv}.");
        DEFAULTS.put("rung_complete_max", "&aCompleted &6{pokemon}&a's {stat} objective! IV stat maxed!");
        DEFAULTS.put("rung_next_hint", "&aView /caps for your next objective.");
        DEFAULTS.put("fished_cap", "&aYou fished up a {cap}&a!");
        DEFAULTS.put("not_training", "&cYou are not training a Pokémon currently. Use a Silver or Golden Bottle Cap to start training.");
        DEFAULTS.put("give_received", "&aYou received {amount}x {cap}&a.");
        DEFAULTS.put("give_sent", "&aGave {amount}x {cap} &ato {player}.");
        DEFAULTS.put("give_sent_many", "{count} players");
        DEFAULTS.put("give_unknown_cap", "&cUnknown cap '{cap}'. Use silver or golden.");
        DEFAULTS.put("cancel_unknown_cap", "&cUnknown cap '{cap}'. Use a stat name or golden.");
        DEFAULTS.put("cancel_slot_empty", "&cParty slot {slot} is empty.");
        DEFAULTS.put("cancel_not_training", "&c{pokemon} isn't training with that cap.");
        DEFAULTS.put("cancel_confirm", "&eStop {pokemon}'s {training} training? The cap is lost and progress on this rung is gone. IVs already gained stay. ");
        DEFAULTS.put("cancel_button", "&c&l[Stop training]");
        DEFAULTS.put("cancel_done", "&7{pokemon} stopped {training} training.");
        DEFAULTS.put("reloaded", "&aReloaded sources.json and messages.json. Fishing odds apply now; chest loot changes need a restart.");
    }

    public static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("cobblecaps").resolve("messages.json");
    }

    /** Loads defaults, then applies the file, rewriting it so it lists every current message. */
    public static void load() {
        // Starting from the defaults means a key deleted from the file returns to its built-in
        // text.
        loaded.clear();
        loaded.putAll(DEFAULTS);
        Path path = file();
        try {
            if (Files.exists(path)) {
                try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    for (var e : json.entrySet()) {
                        if (e.getKey().equals(INFO_KEY)) continue;
                        // Unknown keys are dropped from loaded, so the rewrite below removes them
                        // from the file.
                        if (!DEFAULTS.containsKey(e.getKey())) {
                            CobbleCaps.LOGGER.warn("[CobbleCaps] messages.json: unknown key '{}' ignored", e.getKey());
                            continue;
                        }
                        // A JSON null turns the message off like ""; a value that cannot be read
                        // as a string throws and sends the whole load to the catch block.
                        loaded.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                    }
                }
            }
            // The rewrite keeps the player's values and adds any new default keys, so the file
            // always lists every current message.
            JsonObject out = new JsonObject();
            out.addProperty(INFO_KEY, INFO);
            loaded.forEach(out::addProperty);
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(out), StandardCharsets.UTF_8);
        } catch (Exception e) {
            CobbleCaps.LOGGER.error("[CobbleCaps] config/cobblecaps/messages.json could not be loaded; using the built-in messages", e);
            loaded.clear();
            loaded.putAll(DEFAULTS);
        }
    }

    /** The raw template with its placeholders filled, for embedding inside a larger message. */
    public static String raw(String key, Object... placeholders) {
        String s = loaded.getOrDefault(key, DEFAULTS.getOrDefault(key, key));
        // Placeholders come in name and value pairs; a trailing unpaired name is ignored. For
        // example, raw("give_sent_many", "count", 3) gives "3 players".
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            s = s.replace("{" + placeholders[i] + "}", String.valueOf(placeholders[i + 1]));
        }
        return s;
    }

    /** True when the message is switched off, so callers skip building it at all. */
    public static boolean silent(String key) {
        // Only an empty template counts; a template holding nothing but placeholders is still sent
        // even if they fill in as empty.
        return raw(key).isEmpty();
    }

    public static class_5250 get(String key, Object... placeholders) {
        // Unlike line, this adds no prefix, which fits pieces such as the cancel button that are
        // appended to another line.
        return colour(raw(key, placeholders));
    }

    /** Sends only when the message is on, so turning one off turns off its prefix too. */
    public static void send(class_3222 player, String key, Object... placeholders) {
        if (silent(key)) return;
        player.method_43496(line(key, placeholders));
    }

    public static class_5250 line(String key, Object... placeholders) {
        // The prefix is coloured on its own, so codes in it never carry over into the message's
        // styles.
        return colour(raw("prefix")).method_10852(get(key, placeholders));
    }

    public static String capName(boolean golden) {
        return raw(golden ? "cap_name_golden" : "cap_name_silver");
    }

    /** {@code &#RRGGBB} for the message file, so a stat colour survives as editable text. */
    public static String hex(int rgb) {
        // Only the low 24 bits are kept. For example, hex(0xFF) gives &#0000FF.
        return String.format("&#%06X", rgb & 0xFFFFFF);
    }

    /** Parses ampersand colour codes into a styled component. */
    public static class_5250 colour(String text) {
        // Walks the text, keeping the current style and the pending run of plain characters; each
        // code flushes the run in the old style before changing it.
        class_5250 out = class_2561.method_43473();
        class_2583 style = class_2583.field_24360;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&' && i + 1 < text.length()) {
                char n = text.charAt(i + 1);
                // The i + 7 check keeps substring(i + 2, i + 8) in range; "&#FFD700Gold" sets
                // colour 0xFFD700 on a fresh style, dropping earlier formatting, and skips all
                // eight code characters.
                if (n == '#' && i + 7 < text.length() && text.substring(i + 2, i + 8).matches("[0-9a-fA-F]{6}")) {
                    flush(out, run, style);
                    style = class_2583.field_24360
                            .method_27703(class_5251.method_27717(Integer.parseInt(text.substring(i + 2, i + 8), 16)));
                    i += 7;
                    continue;
                }
                // A character with no matching code leaves the & in the text as written, as does a
                // & at the very end.
                class_124 f = class_124.method_544(Character.toLowerCase(n));
                if (f != null) {
                    flush(out, run, style);
                    // One code clears to the empty style, codes for which method_543 holds start a
                    // fresh style with just that code, and any other code is added to the current
                    // style.
                    if (f == class_124.field_1070) style = class_2583.field_24360;
                    else if (f.method_543()) style = class_2583.field_24360.method_10977(f);
                    else style = style.method_27706(f);
                    i++;
                    continue;
                }
            }
            run.append(c);
        }
        flush(out, run, style);
        return out;
    }

    private static void flush(class_5250 out, StringBuilder run, class_2583 style) {
        // Empty runs are skipped so back-to-back codes add no empty parts, and the builder is
        // cleared for the next run.
        if (run.length() > 0) {
            out.method_10852(class_2561.method_43470(run.toString()).method_10862(style));
            run.setLength(0);
        }
    }

    private Messages() {
    }
}
