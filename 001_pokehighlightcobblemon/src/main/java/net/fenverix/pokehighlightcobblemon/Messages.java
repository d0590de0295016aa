/*
 * Holds the player-facing message templates, starting from built-in defaults and overlaid by a
 * JSON file in the config directory. load() merges the file over the defaults and writes the
 * merged map back. raw() looks up a template and fills in {prefix} and the caller's tokens.
 * format() feeds that text to parseColorCodes, which splits it at &-codes into styled pieces under
 * one root component. The msgs map is replaced as a whole on each load, never edited in place.
 */
package net.fenverix.pokehighlightcobblemon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public final class Messages {
    /**
     * With HTML escaping disabled, characters such as '&' are written to the file as-is rather
     * than as unicode escapes, so the color codes stay readable when edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("pokehighlight_messages.json");

    /**
     * Filled with defaults from the start so raw() and format() work even before load() runs or
     * when it fails.
     */
    private static Map<String, String> msgs = defaults();

    /**
     * Builds a fresh map on each call, so load() can overlay file values without touching later
     * calls. The insertion order sets the key order of the written file.
     */
    private static Map<String, String> defaults() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("prefix",                "&e[PokeHighlight]&r");
        m.put("event_started",         "{prefix} &fEvent &6{event} &fhas begun! Featuring: &a{pokemon}&f!");
        m.put("event_ended",           "{prefix} &fEvent &6{event} has ended.");
        m.put("event_created",         "{prefix} &fCreated event &6{event}. &f| {start} -> &f{end} UTC.");
        m.put("event_created_nodate",  "{prefix} Created event &6{event} &fwith no schedule.");
        m.put("event_added",           "{prefix} &fAdded &d{pokemon} &fto &6{event}&f. | Shiny Rate 1/{shinyRate}, Spawn Rate {spawnRate} (&e{spawnPercent}%&f).");
        m.put("event_removed",         "{prefix} &fDeleted event &6{event}&f.");
        m.put("mon_deleted",           "{prefix} &fRemoved &d{pokemon} &ffrom &6{event}&f.");
        m.put("mon_not_in_event",      "{prefix} &d{pokemon} &fis not in &6{event}&f.");
        m.put("event_force_started",   "{prefix} &fForce-started &6{event}.");
        m.put("event_force_ended",     "{prefix} &fForce-ended &6{event}.");
        m.put("event_mons_header",     "{prefix} '&e{event}&r' Pokémon:{active}");
        m.put("event_mons_empty",      "{prefix} &6{event} &fhas no Pokémon added yet.");
        m.put("event_mon_entry",       "&f- &d{pokemon}&f: | Shiny Rate 1/{shinyRate}, Spawn Rate {spawnRate} (&e{spawnPercent}%&f).");
        m.put("event_not_found",       "{prefix} &cNo event named &6{event}.");
        m.put("event_exists",          "{prefix} &cEvent &6{event} already exists.");
        m.put("over_budget",           "{prefix} &cCan't add {pokemon} at {spawnRate}: total spawn pool would be {total}%.");
        m.put("invalid_dates",         "{prefix} &cInvalid date(s). Use MM/DD/YYYY HH:MM (UTC).");
        m.put("reloaded",              "{prefix} &aReloaded config, events & messages.");
        m.put("getdate",               "{prefix} &fCurrent UTC time: &b{now} &f(format MM/DD/YYYY HH:MM)");
        m.put("list_header",           "{prefix} &fEvents:");
        m.put("list_entry",            "&f- &6{event}&f: {start} -> {end} UTC ({count} Pokémon) {active}");
        m.put("list_active",           " &a[ACTIVE]");
        m.put("list_empty",            "{prefix} &fNo events.");
        return m;
    }

    /**
     * Load messages from disk on top of {@link #defaults()}, then write the
     * merged map back so that keys missing from the file get added to it.
     */
    public static void load() {
        try {
            // Starting from the defaults means keys missing from the file keep their built-in
            // text. File keys that are not among the defaults are kept as well.
            Map<String, String> loaded = new LinkedHashMap<>(defaults());
            if (Files.exists(FILE)) {
                try (Reader r = Files.newBufferedReader(FILE)) {
                    JsonObject o = GSON.fromJson(r, JsonObject.class);
                    // getAsString throws for a value that is an object or array. That sends the
                    // whole load to the catch, and msgs keeps its previous map because the
                    // assignment below is never reached.
                    if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) loaded.put(e.getKey(), e.getValue().getAsString());
                }
            }
            // Assigned before the write-back, so a failed write still leaves the newly loaded
            // messages in use.
            msgs = loaded;
            // Write the resolved map back out, which backfills any default key
            // missing from an existing messages file.
            Files.createDirectories(FILE.getParent());
            JsonObject out = new JsonObject();
            for (Map.Entry<String, String> e : msgs.entrySet()) out.addProperty(e.getKey(), e.getValue());
            try (Writer w = Files.newBufferedWriter(FILE)) { GSON.toJson(out, w); }
        } catch (Exception e) { PokeHighlightCobblemon.LOGGER.error("[PokeHighlight] failed to load messages " + FILE, e); }
    }

    /** Raw message string with {@code {token}} placeholders substituted. */
    public static String raw(String key, Object... kv) {
        // An unknown key yields the key itself as the text, so a missing template shows its name
        // instead of failing.
        String s = msgs.getOrDefault(key, key);
        // The prefix is substituted first, so any tokens inside the prefix text are also filled by
        // the loop below. For example, "event_ended" with ("event", "Fair") gives
        // "&e[PokeHighlight]&r &fEvent &6Fair has ended."
        s = s.replace("{prefix}", msgs.getOrDefault("prefix", ""));
        // kv is read as name/value pairs, and an unpaired last element is ignored. Replacement is
        // plain text in pair order, so a value that contains a later pair's token gets replaced
        // too.
        for (int i = 0; i + 1 < kv.length; i += 2) s = s.replace("{" + kv[i] + "}", String.valueOf(kv[i + 1]));
        return s;
    }

    /** Component with & color codes parsed and placeholders substituted. */
    public static class_2561 format(String key, Object... kv) {
        return parseColorCodes(raw(key, kv));
    }

    /** Parse a {@code &}-code colored string into a styled component. */
    private static class_5250 parseColorCodes(String s) {
        // root collects the styled pieces, buf holds plain text not yet emitted, and style is the
        // style those characters will get.
        class_5250 root = class_2561.method_43473();
        StringBuilder buf = new StringBuilder();
        class_2583 style = class_2583.field_24360;

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            class_124 fmt;
            // The following character is lowercased before the lookup, so "&A" acts like "&a". An
            // '&' with no recognised code after it, including a trailing '&', stays in the text
            // literally.
            if (c == '&' && i + 1 < s.length()
                    && (fmt = class_124.method_544(Character.toLowerCase(s.charAt(i + 1)))) != null) {
                // Pending text is flushed with the style in effect before this code, so the code
                // only affects text after it.
                if (buf.length() > 0) {
                    root.method_10852(class_2561.method_43470(buf.toString()).method_10862(style));
                    buf.setLength(0);
                }
                // This code discards every earlier code and starts again from the base style.
                if (fmt == class_124.field_1070) {
                    style = class_2583.field_24360;
                } else if (fmt.method_543()) {
                    style = class_2583.field_24360.method_10977(fmt);
                } else {
                    style = style.method_27706(fmt);
                }
                i++; // consume the color code character
            } else {
                buf.append(c);
            }
        }
        // Emits any text after the last code. Input with no codes at all ends up as one piece with
        // the base style.
        if (buf.length() > 0) root.method_10852(class_2561.method_43470(buf.toString()).method_10862(style));
        return root;
    }

    private Messages() {}
}
