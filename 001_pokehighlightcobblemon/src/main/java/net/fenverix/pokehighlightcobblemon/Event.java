package net.fenverix.pokehighlightcobblemon;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * A single spawn event: a name, a UTC start/end window, and a list of Pokémon rows.
 * Timestamps are parsed on demand and cached; an unparseable date doesn't throw out
 * of a scan — the event is just left without valid dates, so one bad event can
 * never take down the spawn path or the tick loop.
 */
public final class Event {
    /**
     * The pattern is zero-padded, minute precision with no seconds, and it is always read as UTC;
     * "3/5/2024 9:00" fails to parse.
     */
    public static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    public String name, start, end;
    /** "auto" (default), "on", or "off" */
    public String override = "auto";
    public final List<HighlightEntry> pokemon = new ArrayList<>();

    private transient Instant startInstant, endInstant;
    private transient boolean parsed;

    /** Parse the UTC timestamps. Safe to call multiple times; a parse failure just
     *  leaves the instants null rather than throwing, so callers must check {@link #datesValid}. */
    public void parseDates() {
        try {
            // A null start or end throws here as well and ends up in the catch, leaving the event
            // with no valid dates.
            startInstant = LocalDateTime.parse(start, FMT).toInstant(ZoneOffset.UTC);
            endInstant = LocalDateTime.parse(end, FMT).toInstant(ZoneOffset.UTC);
        } catch (Exception e) {
            startInstant = null; endInstant = null;
            // Events forced "on" or "off" never use their dates, so a bad date there is not worth
            // a warning.
            if ("auto".equalsIgnoreCase(override)) {
                PokeHighlightCobblemon.LOGGER.warn(
                    "[PokeHighlight] event '{}' has invalid dates ('{}' / '{}')", name, start, end);
            }
        }
        // Set even on failure, so the warning is logged once and the parse is not retried on every
        // tick.
        parsed = true;
    }

    public boolean datesValid() {
        if (!parsed) parseDates();
        // Both ends are inclusive, so a window where start equals end still counts as valid.
        return startInstant != null && endInstant != null && !endInstant.isBefore(startInstant);
    }

    public boolean isActive(Instant now) {
        // Overrides are checked before any date parsing, so a forced event with bad dates still
        // reports active or inactive.
        if ("on".equalsIgnoreCase(override)) return true;
        if ("off".equalsIgnoreCase(override)) return false;
        if (!parsed) parseDates();
        // Both bounds are inclusive: with a 10:00 to 12:00 window, the event is active at exactly
        // 12:00.
        return startInstant != null && endInstant != null
            && !now.isBefore(startInstant) && !now.isAfter(endInstant);
    }
}
