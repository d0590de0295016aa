package net.miretix.cobblesky.evo;

import com.cobblemon.mod.common.api.conditional.RegistryLikeIdentifierCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeTagCondition;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.api.spawning.TimeRange;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution;
import com.cobblemon.mod.common.pokemon.evolution.variants.TradeEvolution;
import com.cobblemon.mod.common.pokemon.requirements.BiomeRequirement;
import com.cobblemon.mod.common.pokemon.requirements.FriendshipRequirement;
import com.cobblemon.mod.common.pokemon.requirements.HeldItemRequirement;
import com.cobblemon.mod.common.pokemon.requirements.LevelRequirement;
import com.cobblemon.mod.common.pokemon.requirements.StructureRequirement;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.ranges.IntRange;

import net.minecraft.class_1792;
import net.minecraft.class_2073;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7923;

/**
 * Resolves a Pokemon's evolution line from Cobblemon's species/evolution registry and renders it
 * as readable lines. Target resolution lives on the PokemonProperties (getSpecies(), with
 * getOriginalString() as fallback for query-style targets).
 */
public final class EvoInfo {

    private static final String TRADE = "Trade, or use a Link Cable";

    private EvoInfo() {}

    /**
     * One branch-tree node: a species, its form, how it's reached (null for the base), and its
     * note, if any.
     */
    public record Node(Species species, String form, int depth, String how, String note) {}

    /**
     * The full evolution tree as a flat list, depth = level in the line (0 = the base of the
     * line). Branching points have several nodes at the same depth. Also drives the chest-menu
     * GUI, which lays each depth row out side by side.
     */
    public static List<Node> chain(Species asked) {
        List<Node> out = new ArrayList<>();
        Species base = root(asked);
        // The base node has no how (null), which the GUI reads as "Base form".
        out.add(new Node(base, null, 0, null, EvoNotes.noteFor(base.getName())));
        collect(base, 1, out, new HashSet<>());
        return out;
    }

    /**
     * Adds every evolution below s, depth first, so a child's own evolutions follow it directly in
     * the list before its next sibling.
     */
    private static void collect(Species s, int depth, List<Node> out, Set<String> seen) {
        // The seen key is the species alone, so each species is walked once and a cycle ends
        // when a species comes round again.
        if (s == null || !seen.add(key(s.getName()))) return;
        for (Evolution e : s.getEvolutions()) {
            Species child = resultSpecies(e);
            if (child == null) continue;
            out.add(new Node(child, resultForm(e), depth, describe(e), EvoNotes.noteFor(child.getName())));
            collect(child, depth + 1, out, seen);
        }
    }

    /** A display form name ("Therian", "Gmax") or null for the base form of a species. */
    public static String prettyForm(String form) {
        if (form == null || form.isBlank()) return null;
        String p = pretty(form);
        return p.isEmpty() ? null : Character.toUpperCase(p.charAt(0)) + p.substring(1);
    }

    /**
     * Formats the full branch tree. Depth forms the branch structure; the species you asked for is
     * marked. Each node shows its reference note beneath it.
     */
    public static List<String> render(Species asked) {
        List<String> out = new ArrayList<>();
        Species base = root(asked);

        String head = String.format("%s  #%03d", base.getName(), base.getNationalPokedexNumber());
        if (key(base.getName()).equals(key(asked.getName()))) head += "   <- you asked";
        out.add(head);
        String baseNote = EvoNotes.noteFor(base.getName());
        if (baseNote != null) out.add("  note: " + baseNote);
        walk(base, 1, key(asked.getName()), out, new HashSet<>());
        return out;
    }

    private static void walk(Species s, int depth, String askedKey, List<String> out, Set<String> seen) {
        // Same species guard as collect, so the text tree and the node list cut off at
        // the same places.
        if (s == null || !seen.add(key(s.getName()))) return;
        for (Evolution e : s.getEvolutions()) {
            Species child = resultSpecies(e);
            if (child == null) continue;

            String form = resultForm(e);
            String childName = child.getName() + (form == null ? "" : " (" + prettyForm(form) + ")");
            // Two spaces per depth give the indent; the name is padded to 20 columns so the
            // requirement text lines up, e.g. depth 2 starts with four spaces.
            String line = "  ".repeat(depth) + String.format("-> %-20s %s", childName, describe(e));
            // Compared by key, so a child matching the asked species by letters and digits is
            // marked even if its spelling differs.
            if (key(child.getName()).equals(askedKey)) line += "   <- you asked";
            // Trailing spaces from the padding are dropped when the requirement text is empty.
            out.add(line.stripTrailing());

            String note = EvoNotes.noteFor(child.getName());
            if (note != null) out.add("  ".repeat(depth + 1) + "note: " + note);

            walk(child, depth + 1, askedKey, out, seen);
        }
    }

    /** Maximal walk up the preEvolution chain (guarded against cycles). */
    public static Species root(Species s) {
        Species cur = s;
        Set<String> seen = new HashSet<>();
        // Stops when a name repeats, so a preEvolution cycle returns the species where the loop
        // closed instead of spinning forever.
        while (cur != null && cur.getPreEvolution() != null && seen.add(key(cur.getName()))) {
            Species parent = cur.getPreEvolution().getSpecies();
            if (parent == null) break;
            cur = parent;
        }
        return cur;
    }

    /** Species an evolution results in, parsed from the result properties (target or raw string). */
    private static Species resultSpecies(Evolution e) {
        PokemonProperties props = e.getResult();
        if (props == null) return null;
        String name = props.getSpecies();
        if (name == null || name.isBlank()) {
            String raw = props.getOriginalString();
            if (raw == null || raw.isBlank()) return null;
            // With no species set, the first whitespace-separated word of the raw properties is
            // taken as the name, e.g. "raichu alolan" gives "raichu".
            name = raw.trim().split("\\s+")[0];
        }
        return find(name);
    }

    /** The form an evolution yields — the part a bare "-> Species" arrow hides — or null. */
    private static String resultForm(Evolution e) {
        PokemonProperties props = e.getResult();
        if (props == null) return null;
        if (props.getForm() != null && !props.getForm().isBlank()) return props.getForm();
        String raw = props.getOriginalString();
        if (raw == null) return null;
        // The form falls back to everything after the first word; a key=value tail keeps only the
        // text after the first '=', e.g. "raichu region=alolan" gives "alolan".
        String[] parts = raw.trim().split("\\s+");
        if (parts.length < 2) return null;
        String rest = String.join(" ", Arrays.copyOfRange(parts, 1, parts.length));
        return rest.contains("=") ? rest.substring(rest.indexOf('=') + 1) : rest;
    }

    /** Collapses all requirements to one human phrase, e.g. "Trade, or use a Link Cable, Level 16". */
    private static String describe(Evolution e) {
        List<String> reqs = new ArrayList<>();
        String level = null;
        for (Requirement r : e.getRequirements()) {
            // A level is held back rather than listed, so it can either become the how or be
            // placed first among the extras.
            if (r instanceof LevelRequirement lr) {
                level = "Level " + lr.getMinLevel();
            } else {
                String d = describeRequirement(r);
                if (d != null) reqs.add(d);
            }
        }

        String how;
        if (e instanceof TradeEvolution te) {
            // Names the trade partner when one is required.
            PokemonProperties ctx = te.getRequiredContext();
            String partner = ctx == null ? "" : String.valueOf(ctx.getOriginalString()).trim();
            // String.valueOf turns a null original string into "null", so that text counts as no
            // partner.
            if (!partner.isEmpty() && !partner.equals("null")) {
                String name = ctx.getSpecies() != null ? ctx.getSpecies() : partner.split("\\s+")[0];
                Species p = find(name);
                how = "Trade with a " + (p != null ? p.getName() : titleCase(pretty(name)));
            } else {
                how = TRADE;
            }
        } else if (e instanceof ItemInteractionEvolution ie) {
            how = "Requires " + withArticle(itemName(ie.getRequiredContext()));
        } else {
            how = level != null ? level : "Level up";
            // Cleared so the level is not repeated in the extras list.
            level = null;   // level already spoken as the how
        }

        // For trade and item evolutions the level goes first, e.g. "Trade, or use a Link Cable,
        // Level 16".
        if (level != null) reqs.add(0, level);
        return reqs.isEmpty() ? how : how + ", " + String.join(", ", reqs);
    }

    /** A readable fragment for one non-level requirement (null when it carries no info). */
    private static String describeRequirement(Requirement r) {
        if (r instanceof FriendshipRequirement fr) return "Friendship " + fr.getAmount() + "+";
        if (r instanceof HeldItemRequirement hr) return "Holding " + withArticle(itemName(hr.getItemCondition()));
        if (r instanceof BiomeRequirement br) {
            String in = placeName(br.getBiomeCondition());
            // Names ending in "Biomes" come from the regional tags below and read as "Inside Kanto
            // Biomes" rather than "In".
            return in == null ? null : ((in.endsWith("Biomes") ? "Inside " : "In ") + in);
        }
        if (r instanceof StructureRequirement sr) {
            String in = placeName(sr.getStructureCondition());
            if (in != null) return "Inside " + in;
            // Only when there is no structure to be inside is the anticondition used.
            String out = placeName(sr.getStructureAnticondition());
            return out == null ? null : "Away from " + out;
        }

        // Requirements without a dedicated type are told apart by simple class name, so a renamed
        // class falls to the default split of its camel case into words.
        String cls = r.getClass().getSimpleName().replace("Requirement", "");
        return switch (cls) {
            case "TimeRange" -> titleCase(readField(r, "range", "a certain time")) + " only";
            case "MoveType" -> "Knowing a " + readField(r, "type", "certain") + " move";
            case "PartyMember" -> "With " + readField(r, "target", "another Pokemon") + " in party";
            case "AttackDefenceRatio" -> titleCase(String.valueOf(readField(r, "ratio", "stat based")).toLowerCase(Locale.ROOT).replace('_', ' '));
            case "Area" -> "Within a set area";
            case "Weather" -> "Weather based";
            case "MoonPhase" -> "Moon phase based";
            // Splits before each capital but the first, e.g. "MoonPhase" would give "Moon Phase".
            default -> titleCase(cls.replaceAll("(?<!^)([A-Z])", " $1").toLowerCase(Locale.ROOT));
        };
    }

    /**
     * The friendly place name in a biome/structure condition, read from its tag or identifier
     * path.
     */
    private static String placeName(Object condition) {
        if (condition == null) return null;
        class_2960 id = null;
        if (condition instanceof RegistryLikeTagCondition<?> tag) {
            id = tag.getTag().comp_327();
        } else if (condition instanceof RegistryLikeIdentifierCondition<?> plain) {
            id = plain.getIdentifier();
        }
        if (id == null) return null;

        String path = id.method_12832();
        String last = path.substring(path.lastIndexOf('/') + 1);
        return switch (last) {
            case "is_nether" -> "the Nether";
            case "is_overworld" -> "the Overworld";
            case "is_end" -> "the End";
            default -> {
                if (path.contains("evolution/regional/")) {
                    // The region is the part after the first underscore, minus a trailing "biome(s)".
                    int underscore = last.indexOf('_');
                    // With no underscore the whole last segment is the region; an empty result
                    // after removing "biome(s)" gives null.
                    String region = underscore < 0 ? last : last.substring(underscore + 1);
                    region = region.replaceAll("(?i)biomes?$", "");
                    yield region.isEmpty() ? null : titleCase(region) + " Biomes";
                }
                yield withArticle(last.replace('_', ' '));
            }
        };
    }

    /** "an Iron Block" / "a Flower Forest". */
    private static String withArticle(String name) {
        String titled = titleCase(name);
        if (titled.isEmpty()) return titled;
        // Only the first letter's vowel decides the article, so a name like "Unown" still gets
        // "an".
        return (("AEIOU".indexOf(Character.toUpperCase(titled.charAt(0))) >= 0) ? "an " : "a ") + titled;
    }

    /** Uppercases the first letter of each word, for proper names and sentence starts. */
    private static String titleCase(String raw) {
        if (raw == null || raw.isEmpty()) return raw == null ? "" : raw;
        StringBuilder sb = new StringBuilder();
        for (String word : raw.trim().split(" +")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /**
     * Reads a requirement field via its getter; a field it can't read or render gives the
     * fallback text instead.
     */
    private static String readField(Object o, String name, String fallback) {
        try {
            Method m = o.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
            String text = human(m.invoke(o));
            return text == null ? fallback : text;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /** Java's identity hashCode, which a default toString embeds — spotted by its '@' separator. */
    private static final Pattern OBJECT_ID = Pattern.compile("[A-Za-z0-9_.$]+@[0-9a-f]+");

    /**
     * A readable rendering of a requirement field — never a raw dump. Plain values and time ranges
     * are readable by construction; everything else is read through its name-bearing getter, and if
     * nothing readable remains (an auto-generated toString carrying a hashCode) we return null.
     */
    private static String human(Object v) {
        if (v == null) return null;
        if (v instanceof TimeRange tr) return timeName(tr);

        String text;
        if (v instanceof String || v instanceof Number || v instanceof Boolean) text = String.valueOf(v);
        else {
            text = readName(v);
            if (text == null) text = String.valueOf(v);   // an object may still spell itself well
        }
        // Any text carrying a default Object toString, even inside a longer string, is dropped as
        // unreadable.
        if (OBJECT_ID.matcher(text).find()) return null;

        return pretty(text);
    }

    /** A name-bearing getter on a small helper object (species/move/aspect), when it has one. */
    private static String readName(Object v) {
        // The getters are tried in this order; the first returning non-blank text wins.
        for (String getter : new String[] {"getName", "getSpecies", "getOriginalString"}) {
            try {
                Object r = v.getClass().getMethod(getter).invoke(v);
                if (r instanceof String str && !str.isBlank()) return str;
            } catch (Exception ignored) {
                // The getter doesn't exist — try the next.
            }
        }
        return null;
    }

    /** The keyword ("night") for a TimeRange that matches a named one, else null. */
    private static String timeName(TimeRange range) {
        if (range == null) return null;
        List<IntRange> mine = range.getRanges();
        for (Map.Entry<String, TimeRange> e : TimeRange.Companion.getTimeRanges().entrySet()) {
            // The "any" entry is skipped; a match needs the exact same list of ranges in the same
            // order.
            if (!"any".equals(e.getKey()) && e.getValue().getRanges().equals(mine)) return e.getKey();
        }
        return null;
    }

    /** Up to three names of an item predicate, e.g. "Iron Ingot or Iron Block". */
    private static String itemName(class_2073 predicate) {
        if (predicate == null) return "item";
        Optional<class_6885<class_1792>> items = predicate.comp_1784();
        if (items.isEmpty()) return "item";
        List<String> names = new ArrayList<>();
        try {
            for (class_6880<class_1792> holder : items.get()) {
                class_2960 id = class_7923.field_41178.method_10221(holder.comp_349());
                // Air is skipped since it carries no readable name; at most three names are kept.
                if (id != null && !"minecraft:air".equals(id.toString())) names.add(pretty(id.toString()));
                if (names.size() == 3) break;
            }
        } catch (RuntimeException ignored) {
            // Whatever was read so far is used; with nothing read, the placeholder below stands in.
        }
        return names.isEmpty() ? "item" : String.join(" or ", names);
    }

    /** Lower-case letters/digits only, so "iron_thorns", "Iron Thorns" and "Iron Thorns " all match. */
    private static String key(String s) {
        // Null maps to the empty string so lookups never throw; all non-alphanumerics are dropped,
        // e.g. "Mr. Mime" gives "mrmime".
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /** Finds a species by name, matching ignoring case, spaces and underscores. */
    public static Species find(String name) {
        // The direct lookup is tried with the key; the full scan covers names whose registry name
        // differs from the key.
        Species direct = PokemonSpecies.INSTANCE.getByName(key(name));
        if (direct != null) return direct;
        for (Species s : PokemonSpecies.INSTANCE.getSpecies()) {
            if (key(s.getName()).equals(key(name))) return s;
        }
        return null;
    }

    private static String pretty(String raw) {
        // Strips a lower-case namespace prefix, e.g. "minecraft:iron_ingot" gives "iron ingot".
        return raw.replaceAll("^[a-z0-9_]+:", "").replace('_', ' ').trim();
    }
}
