/*
 * Builds the /pokehighlight command tree and the handlers behind it: creating timed or manual
 * events, adding and removing highlighted species with shiny and spawn rates, forcing events on or
 * off, and listing them. Handlers that change events update EventManager.events or an event's
 * pokemon list, then call EventManager.save so the change is persisted. Suggestion providers feed
 * tab completion from SpeciesEnv names, the event list and the chosen event's entries. Before an
 * add is applied, its spawn share is summed with PokeHighlightConfig.highlighted and the event's
 * entries, keeping the combined pool at or below 100%.
 */
package net.fenverix.pokehighlightcobblemon;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

public final class PokeHighlightCommands {

    // Suggestion pools.
    private static final SuggestionProvider<class_2168> SPECIES = (ctx, b) -> {
        // The typed text is lowercased and matched as a substring anywhere in each name, while the
        // other providers match only on a prefix.
        String rem = b.getRemaining().toLowerCase(Locale.ROOT);
        for (String n : SpeciesEnv.allNames()) {
            if (rem.isEmpty() || n.contains(rem)) {
                b.suggest(n);
            }
        }
        return b.buildFuture();
    };
    private static final SuggestionProvider<class_2168> EVENTS = (ctx, b) -> {
        String rem = b.getRemaining().toLowerCase(Locale.ROOT);
        for (Event e : EventManager.events) {
            // Event names are lowercased before the prefix test, so typing "sum" offers an event
            // named "Summer". An empty remainder offers every event.
            if (e.name.toLowerCase(Locale.ROOT).startsWith(rem)) {
                b.suggest(e.name);
            }
        }
        return b.buildFuture();
    };
    private static final SuggestionProvider<class_2168> EVENT_MONS = (ctx, b) -> {
        // Reads the already-typed "event" argument so only that event's species are offered. If
        // that argument is not yet in the context, getString throws and the catch leaves the
        // suggestion list empty.
        try {
            Event ev = EventManager.find(StringArgumentType.getString(ctx, "event"));
            if (ev != null) {
                String rem = b.getRemaining().toLowerCase(Locale.ROOT);
                for (HighlightEntry e : ev.pokemon) {
                    if (e.species.toLowerCase(Locale.ROOT).startsWith(rem)) {
                        b.suggest(e.species);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return b.buildFuture();
    };
    private static final SuggestionProvider<class_2168> SHINY = (ctx, b) -> {
        // Offers common one-in values only. The integer(1) bound on the argument still keeps any
        // typed rate at 1 or above.
        for (int v : new int[]{256, 512, 1024, 2048, 4096, 8192}) {
            b.suggest(v, new LiteralMessage("1/" + v + " shiny  (Cobblemon base = 1/8192; lower = more shinies)"));
        }
        return b.buildFuture();
    };
    private static final SuggestionProvider<class_2168> SPAWN = (ctx, b) -> {
        for (String v : new String[]{"5/100", "10/100", "25/100", "50/100"}) {
            // The percent shown is just the numerator, which equals the real percentage only
            // because every suggested denominator is 100.
            b.suggest(v, new LiteralMessage(v.split("/")[0] + "% of eligible spawns become this mon (pool caps at 100%)"));
        }
        return b.buildFuture();
    };
    // --- /pokehighlight event create <name> Normal datetime format: MM/DD/YYYY HH:mm (UTC) -> MM/DD/YYYY HH:mm (UTC). ---
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /**
     * Uses the same MM/dd/yyyy HH:mm layout the range suggestion produces, so getdate output can
     * be pasted straight into a range.
     */
    private static final DateTimeFormatter DATETIME_FMT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private static final SuggestionProvider<class_2168> RANGE = (ctx, b) -> {
        // Suggests only before anything is typed, so partial input gets no completion. The offered
        // range runs from today 00:00 to seven days later 23:59, both in UTC.
        if (b.getRemaining().isEmpty()) {
            String start = java.time.LocalDate.now(java.time.ZoneOffset.UTC).format(DATE_FMT) + " 00:00";
            String end = java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(7).format(DATE_FMT) + " 23:59";
            b.suggest(start + " -> " + end, new LiteralMessage("Format: MM/DD/YYYY HH:mm -> MM/DD/YYYY HH:mm  (UTC, 24-hour). Example = today -> +7 days."));
        }
        return b.buildFuture();
    };

    /**
     * One requires predicate gates the whole tree, so every subcommand inherits the same check.
     * Brigadier prefers a literal child over an argument sibling when the word matches it, so
     * "event list" and "event create" always reach those literals, and an event named list or
     * create cannot be addressed through the event argument. The long range argument name is read
     * back verbatim in createEvent, so both spellings must stay identical.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("pokehighlight")
                .requires(source -> source.method_9259(2))

                // /pokehighlight reload
                .then(class_2170.method_9247("reload")
                        .executes(PokeHighlightCommands::reload))

                // /pokehighlight getdate  -> current UTC time, for copying into the date range
                .then(class_2170.method_9247("getdate")
                        .executes(PokeHighlightCommands::getDate))

                .then(class_2170.method_9247("event")
                        // /pokehighlight event create <name>  (datetime is a separate suggested step)
                        .then(class_2170.method_9247("create")
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        // no-date event: stays off until /pokehighlight event <event> start
                                        .then(class_2170.method_9247("noDate")
                                                .executes(PokeHighlightCommands::createNoDate))
                                        // normal event: MM/DD/YYYY HH:mm -> MM/DD/YYYY HH:mm (UTC)
                                        .then(class_2170.method_9244("MM/DD/YYYY-HH:mm->MM/DD/YYYY-HH:mm", StringArgumentType.greedyString())
                                        .suggests(RANGE)
                                        .executes(PokeHighlightCommands::createEvent))))
                        // /pokehighlight event list
                        .then(class_2170.method_9247("list")
                                .executes(PokeHighlightCommands::listEvents))
                        // /pokehighlight event <event> add <mon> <shinyRate> <spawnRate>   (spawnRate % e.g. "25/100")
                        .then(class_2170.method_9244("event", StringArgumentType.word())
                        .suggests(EVENTS)
                        .then(class_2170.method_9247("add")
                                .then(class_2170.method_9244("pokemon", StringArgumentType.word())
                                .suggests(SPECIES)
                                        .then(class_2170.method_9244("shinyRate", IntegerArgumentType.integer(1))
                                                .suggests(SHINY)
                                                .then(class_2170.method_9244("spawnRate", StringArgumentType.greedyString())
                                                        .suggests(SPAWN)
                                        .executes(PokeHighlightCommands::addToEvent)))))
                        // /pokehighlight event <event> delete <mon>   |   ...delete  (remove whole event)
                        .then(class_2170.method_9247("delete")
                                .executes(PokeHighlightCommands::deleteEvent)
                                .then(class_2170.method_9244("pokemon", StringArgumentType.word())
                                        .suggests(EVENT_MONS)
                                        .executes(PokeHighlightCommands::deleteMon)))
                        // /pokehighlight event <event> list
                        .then(class_2170.method_9247("list")
                                .executes(PokeHighlightCommands::listEventMons))
                        // /pokehighlight event <event> start|end   (force on / force off)
                        .then(class_2170.method_9247("start")
                                .executes(PokeHighlightCommands::startEvent))
                        .then(class_2170.method_9247("end")
                                .executes(PokeHighlightCommands::endEvent)))));
    }

    // ---------- reload ----------

    private static int reload(CommandContext<class_2168> ctx) {
        // The species cache is dropped too, so the next lookup rebuilds it from the current spawn
        // pools.
        PokeHighlightConfig.load();
        // Events and messages are reloaded after the main config. The reply is formatted only
        // after Messages.load, so it uses the freshly loaded text.
        EventManager.load();
        Messages.load();
        SpeciesEnv.invalidate();
        ctx.getSource().method_9226(() -> Messages.format("reloaded"), true);
        return 1;
    }

    private static int getDate(CommandContext<class_2168> ctx) {
        // Prints the current UTC time in the range's own layout, ready to copy as either side of a
        // range.
        String now = java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).format(DATETIME_FMT);
        ctx.getSource().method_9226(() -> Messages.format("getdate", "now", now), false);
        return 1;
    }

    // ---------- event create <name> <start -> end> ----------

    private static int createEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        String range = StringArgumentType.getString(ctx, "MM/DD/YYYY-HH:mm->MM/DD/YYYY-HH:mm");
        // A limit of 2 splits only at the first "->". Any later arrow stays inside the end text.
        String[] parts = range.split("->", 2);
        // Input without an arrow yields a single part. It is reported through invalid_dates with
        // the whole input as the start, before the duplicate-name check runs.
        if (parts.length != 2) {
            ctx.getSource().method_9213(Messages.format("invalid_dates", "start", range.trim(), "end", "(missing '->')"));
            return 0;
        }
        String start = parts[0].trim();
        String end = parts[1].trim();
        if (EventManager.find(name) != null) {
            ctx.getSource().method_9213(Messages.format("event_exists", "event", name));
            return 0;
        }
        Event ev = new Event();
        ev.name = name;
        ev.start = start;
        ev.end = end;
        // parseDates is called before datesValid. A failing range returns 0 before the event is
        // added, so nothing is saved.
        ev.parseDates();
        if (!ev.datesValid()) {
            ctx.getSource().method_9213(Messages.format("invalid_dates", "start", start, "end", end));
            return 0;
        }
        // The event is appended in memory first, and the save then writes it out.
        EventManager.events.add(ev);
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_created", "event", name, "start", start, "end", end), true);
        return 1;
    }

    // /pokehighlight event create <name> noDate  -> unbounded event, off until /pokehighlight event <event> start.
    private static int createNoDate(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        if (EventManager.find(name) != null) {
            ctx.getSource().method_9213(Messages.format("event_exists", "event", name));
            return 0;
        }
        Event ev = new Event();
        ev.name = name;
        // The "(manual)" placeholders are what event list shows as start and end. parseDates is
        // never called for these events.
        ev.start = "(manual)";
        ev.end = "(manual)";
        // This is the same value endEvent sets, so a noDate event and a force-ended event carry
        // the same override.
        ev.override = "off"; // stays off until started manually
        EventManager.events.add(ev);
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_created_nodate", "event", name), true);
        return 1;
    }

    // ---------- event <event> add <mon> <shinyRate> <spawnRate> ----------

    private static int addToEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        String pokemon = StringArgumentType.getString(ctx, "pokemon");
        int shiny = IntegerArgumentType.getInteger(ctx, "shinyRate");
        // The spawn rate is the rest of the line after shinyRate because the argument is greedy.
        // It is trimmed and then interpreted by HighlightEntry.parse.
        String spawn = StringArgumentType.getString(ctx, "spawnRate").trim();

        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }

        // The entry is parsed before the budget check so its spawnChance can be summed with the
        // existing pool.
        HighlightEntry newEntry = HighlightEntry.parse(pokemon, spawn, shiny);

        // Spawn budget across the main config and this event; can't exceed 100% chance.
        float total = poolIfAdded(ev, pokemon, newEntry.spawnChance());
        // The 1.0001 threshold absorbs float rounding. Shares of 0.25, 0.5 and 0.25 sum to 1.0 and
        // pass. Adding 0.3 beside existing shares of 0.75 totals 1.05 and is rejected with total
        // 105. A rejected add returns before the event is touched.
        if (total > 1.0001f) {
            ctx.getSource().method_9213(Messages.format("over_budget",
                    "pokemon", pokemon, "spawnRate", spawn, "total", Math.round(total * 100f)));
            return 0;
        }

        // Removing first makes a re-add replace that species' entry, case-insensitively, instead
        // of duplicating it. The new entry is appended, so it ends up after entries added earlier.
        ev.pokemon.removeIf(e -> e.species.equalsIgnoreCase(pokemon));
        ev.pokemon.add(newEntry);
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_added",
                "pokemon", pokemon, "event", name, "shinyRate", shiny, "spawnRate", spawn, "spawnPercent", percent(newEntry)), true);
        return 1;
    }

    private static String percent(HighlightEntry entry) {
        // A nonzero share under 1% shows as "<1" rather than rounding to 0. For example,
        // spawnChance 0.004 gives 0.4, shown as "<1"; 0.125 gives 12.5, which rounds to "13"; 0
        // gives "0".
        float share = entry.spawnChance() * 100f;
        return (share > 0f && share < 1f) ? "<1" : String.valueOf(Math.round(share));
    }

    // Sum of merged spawn shares if `species` were (re)added with `share`. Used to enforce the 100% pool cap.
    private static float poolIfAdded(Event ev, String species, float share) {
        // Keys are lowercased species names, so each species counts once: an event entry overrides
        // the config entry, and the new share overrides both. With config pikachu 0.5 and event
        // eevee 0.25, re-adding Pikachu at 0.1 gives pikachu 0.1 plus eevee 0.25, a sum of 0.35.
        java.util.Map<String, Float> byName = new java.util.HashMap<>();
        for (HighlightEntry e : PokeHighlightConfig.highlighted) {
            byName.put(e.species.toLowerCase(Locale.ROOT), e.spawnChance());
        }
        for (HighlightEntry e : ev.pokemon) {
            byName.put(e.species.toLowerCase(Locale.ROOT), e.spawnChance());
        }
        byName.put(species.toLowerCase(Locale.ROOT), share);
        float sum = 0f;
        for (float v : byName.values()) {
            sum += v;
        }
        return sum;
    }

    // ---------- event <event> delete / delete <mon> ----------

    private static int deleteEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        // The whole event, with all its entries, is removed from the list and saved in one step.
        EventManager.events.remove(ev);
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_removed", "event", name), true);
        return 1;
    }

    private static int deleteMon(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        String pokemon = StringArgumentType.getString(ctx, "pokemon");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        // The boolean from removeIf tells whether any entry matched. The save runs only when
        // something was actually removed.
        boolean removed = ev.pokemon.removeIf(e -> e.species.equalsIgnoreCase(pokemon));
        if (!removed) {
            ctx.getSource().method_9213(Messages.format("mon_not_in_event", "pokemon", pokemon, "event", name));
            return 0;
        }
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("mon_deleted", "pokemon", pokemon, "event", name), true);
        return 1;
    }

    // ---------- event <event> list ----------

    private static int listEventMons(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        // Activity is judged at the moment of the command. Active events get the list_active text
        // and inactive ones get an empty string.
        String active = ev.isActive(Instant.now()) ? Messages.raw("list_active") : "";
        ctx.getSource().method_9226(() -> Messages.format("event_mons_header", "event", name, "active", active), false);
        if (ev.pokemon.isEmpty()) {
            ctx.getSource().method_9226(() -> Messages.format("event_mons_empty", "event", name), false);
            return 1;
        }
        for (HighlightEntry e : ev.pokemon) {
            // Each feedback lambda captures that iteration's own e, so every line reports its own
            // entry.
            ctx.getSource().method_9226(() -> Messages.format("event_mon_entry",
                    "pokemon", e.species, "shinyRate", e.shinyChanceOneIn, "spawnRate", e.spawnChanceStr(), "spawnPercent", percent(e)), false);
        }
        return 1;
    }

    // ---------- event <event> start / end  (force timed events on/off) ----------

    private static int startEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        // The override is set whatever the event's dates are, and the save call persists it.
        ev.override = "on"; // manual on
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_force_started", "event", name), true);
        return 1;
    }

    private static int endEvent(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "event");
        Event ev = EventManager.find(name);
        if (ev == null) {
            ctx.getSource().method_9213(Messages.format("event_not_found", "event", name));
            return 0;
        }
        // This is the same "off" value createNoDate writes, so a force-ended timed event is stored
        // like a manual one.
        ev.override = "off"; // manual off
        EventManager.save();
        ctx.getSource().method_9226(() -> Messages.format("event_force_ended", "event", name), true);
        return 1;
    }

    // ---------- event list ----------

    private static int listEvents(CommandContext<class_2168> ctx) {
        if (EventManager.events.isEmpty()) {
            ctx.getSource().method_9226(() -> Messages.format("list_empty"), false);
            return 1;
        }
        ctx.getSource().method_9226(() -> Messages.format("list_header"), false);
        // One shared instant means every line in the list is judged at the same moment.
        Instant now = Instant.now();
        for (Event ev : EventManager.events) {
            String active = ev.isActive(now) ? Messages.raw("list_active") : "";
            ctx.getSource().method_9226(() -> Messages.format("list_entry", "event", ev.name, "start", ev.start, "end", ev.end, "count", ev.pokemon.size(), "active", active), false);
        }
        return 1;
    }
}
