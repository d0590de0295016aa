package net.fenverix.pokehighlightcobblemon;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.feature.ChoiceSpeciesFeatureProvider;
import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeatureProvider;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatureProvider;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatures;
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Index of species tokens and the environments each branch spawns in.
 *
 * <p>The index is built from the world spawn pool, then extended with the species'
 * own declared regional forms and feature variants. A declared form with no authored
 * spawn inherits the environments of the entry it derives from, or land if there are none.
 */
public final class SpeciesEnv {

    /** One spawnable branch. */
    public static final class Env {
        /** True if this branch spawns at the surface, underwater or by fishing. */
        public boolean water;
        /** True if this branch spawns on the ground. */
        public boolean land;
        /** True if this branch can spawn on lava. */
        public boolean lava;
        /** Backing species. */
        public Species species;
        /** Regional aspect baked into the branch ("alolan", "galarian", ...), or null. */
        public String aspect;
        /** Variant name beyond that aspect, or null for a base or regional entry. */
        public String variant;
        /** The canonical token this entry is indexed under ("delcatty_bluebell"). */
        public String key;
        /** Raw variant properties, appended when parsing {@link #properties()}. */
        private String variantProps = "";
        /** The branch as parsed properties. Lazily built; built once. */
        private volatile PokemonProperties props;

        /** The branch's properties: its species, aspect and variant properties, parsed once. */
        public PokemonProperties properties() {
            // Read once into a local so two racing threads each parse at worst and then return a
            // complete object.
            PokemonProperties p = props;
            if (p == null) {
                // For example species "cobblemon:vulpix", aspect "alolan" and props "x=y" give
                // "species=cobblemon:vulpix alolan x=y".
                String s = "species=" + species.getResourceIdentifier();
                if (aspect != null)              s += " " + aspect;
                if (!variantProps.isEmpty())     s += " " + variantProps;
                p = PokemonProperties.Companion.parse(s);
                props = p;
            }
            return p;
        }

        /** The entry's specificity: one for its aspect plus the number of custom properties it enforces. */
        public int specificity() {
            // For example an "alolan" entry with two custom properties has specificity 3; a plain
            // base entry has 0.
            return (aspect == null ? 0 : 1) + properties().getCustomProperties().size();
        }

        /**
         * Whether a live entity is exactly this branch: same species, the aspect present
         * (or, for an entry without one, every regional aspect absent), and every custom
         * property holding.
         */
        public boolean matches(Pokemon pokemon) {
            if (pokemon == null || species == null) return false;
            Species current = pokemon.getSpecies();
            if (current == null || !species.getResourceIdentifier().equals(current.getResourceIdentifier())) return false;

            Set<String> aspects = pokemon.getAspects();
            if (aspect != null) {
                if (!aspects.contains(aspect)) return false;
            } else {
                // An entry without an aspect is the base branch, so a live regional Pokémon must
                // not match it.
                for (String regional : REGIONAL_ASPECTS) if (aspects.contains(regional)) return false;
            }
            for (CustomPokemonProperty property : properties().getCustomProperties())
                if (!property.matches(pokemon)) return false;
            return true;
        }
    }

    /** Regional aspects treated as named forms. */
    private static final Set<String> REGIONAL_ASPECTS =
            Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
                    "alolan", "galarian", "hisuian", "paldean")));

    /**
     * Cobblemon's built-in {@code PokemonProperties} keys, which never define a form.
     * Species-feature keys are filtered separately by {@link #isFormToken}.
     */
    private static final Set<String> BUILT_IN_PROPERTY_KEYS = Collections.unmodifiableSet(new java.util.HashSet<>(Arrays.asList(
            "gender", "level", "lvl", "l", "shiny", "s", "alpha", "is_alpha", "form", "friendship", "fullness", "pokeball",
            "nature", "ability", "status", "nickname", "nick", "type", "elemental_type", "tera_type", "tera", "dmax_level",
            "dmax", "gmax_factor", "gmax", "tradeable", "tradable", "originaltrainertype", "ottype", "originaltrainer", "ot",
            "moves", "moveset_builders", "movesetbuilders", "moveset_builder", "movesetbuilder", "helditem", "held_item",
            "min_perfect_ivs", "scale_modifier", "hp_iv", "attack_iv", "defence_iv", "special_attack_iv",
            "special_defence_iv", "speed_iv", "hp_ev", "attack_ev", "defence_ev", "special_attack_ev",
            "special_defence_ev", "speed_ev")));

    /** Every indexed branch, keyed by its lowercase token. */
    private static volatile Map<String, Env> cache = null;

    /** Look up a token. Case-insensitive, tolerant of spaces/hyphens, punctuation and word order. */
    public static Env get(String name) {
        if (name == null || name.isEmpty()) return null;
        Map<String, Env> c = cache;
        if (c == null) c = build();

        // For example "Galarian-Delcatty" becomes "galarian_delcatty" before lookup.
        String u = scrub(name.toLowerCase(Locale.ROOT).trim().replace(' ', '_').replace('-', '_'));
        Env e = c.get(u);
        if (e != null) return e;

        // Underscores are dropped here and not replaced, so "mr_mime" is also tried as "mrmime".
        String tight = scrub(name.toLowerCase(Locale.ROOT).replace("_", ""));
        e = c.get(tight);
        if (e != null) return e;

        // "galarian_delcatty" names the same branch "delcatty_galarian" does, so either
        // orientation of the pair is tried rather than throwing a valid request away.
        for (int i = u.indexOf('_'); i > 0; i = u.indexOf('_', i + 1)) {
            e = c.get(u.substring(i + 1) + "_" + u.substring(0, i));
            if (e != null) return e;
        }
        return null;
    }

    /** Keep only lowercase letters, digits and underscores. */
    private static String scrub(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == '_')
                sb.append(ch);
        }
        return sb.toString();
    }

    /** Drop the cache so the next lookup rebuilds it from the current spawn pools. */
    public static void invalidate() {
        cache = null;
    }

    /** Sorted list of every indexed token. */
    public static List<String> allNames() {
        Map<String, Env> c = cache;
        if (c == null) c = build();
        List<String> names = new ArrayList<>(c.keySet());
        Collections.sort(names);
        return names;
    }

    private static synchronized Map<String, Env> build() {
        Map<String, Env> c = cache;
        if (c != null) return c;

        Map<String, Env> map = new HashMap<>();
        // A failure partway through still publishes whatever was indexed so far, and the cache is
        // not retried until invalidate.
        try {
            readSpawnPool(map);
            addDeclaredRegionalForms(map);
            addDeclaredFeatureVariants(map);
        } catch (Throwable t) {
            PokeHighlightCobblemon.LOGGER.error("[PokeHighlightCobblemon] failed to build spawn-environment cache", t);
        }
        cache = map;
        PokeHighlightCobblemon.LOGGER.info("[PokeHighlightCobblemon] built spawn-environment cache: {} entrie(s)", map.size());
        return map;
    }

    // ---------------------------------------------------------------- build

    private static void readSpawnPool(Map<String, Env> map) {
        SpawnPool pool = CobblemonSpawnPools.INSTANCE.getWORLD_SPAWN_POOL();
        if (pool == null) return;

        Set<String> featureKeys = featureKeys();
        for (SpawnDetail detail : pool) {
            if (!(detail instanceof PokemonSpawnDetail psd)) continue;
            PokemonProperties props;
            // A detail whose properties can't be read is skipped alone instead of failing the
            // whole build.
            try { props = psd.getPokemon(); } catch (Exception e) { continue; }
            if (props == null) continue;
            if (props.getSpecies() == null || props.getSpecies().isEmpty()) continue; // no species named; skip

            String slug = slugOf(props.getSpecies());
            String[] tokens = tokensOf(props.getOriginalString());
            String aspect = regionalAspectOf(tokens);

            String type;
            // A missing or unreadable position type is treated as ground spawning.
            try { type = psd.getSpawnablePositionType().getName().toLowerCase(Locale.ROOT); }
            catch (Throwable t) { type = "grounded"; }

            // The base entry is marked even when a variant follows, so the species' plain token
            // also reflects this spawn.
            Env base = entry(map, slug, aspect, null, "");
            if (base == null) continue;   // species not loaded
            markEnvironment(base, type);

            String variantProps = variantPropsOf(tokens, featureKeys);
            if (!variantProps.isEmpty()) {
                String variant = variantNameOf(slug, variantProps);
                if (!variant.isEmpty()) {
                    Env ve = entry(map, slug, aspect, variant, variantProps);
                    if (ve != null) markEnvironment(ve, type);
                }
            }
        }
    }

    /**
     * Index every regional form the species declares that no authored spawn covers,
     * mirroring its base environments.
     */
    private static void addDeclaredRegionalForms(Map<String, Env> map) {
        for (Species sp : PokemonSpecies.INSTANCE.getSpecies()) {
            // method_12832 is called on the resource identifier; its lowercased result is used as
            // the species key.
            String slug = sp.getResourceIdentifier().method_12832().toLowerCase(Locale.ROOT);
            for (FormData form : sp.getForms()) {
                for (String aspect : form.getAspects()) {
                    aspect = aspect.toLowerCase(Locale.ROOT);
                    if (!REGIONAL_ASPECTS.contains(aspect)) continue;
                    // Keys put aspect first, so "alolan_vulpix" is the key an authored Alolan
                    // spawn would have made.
                    if (map.containsKey(aspect + "_" + slug)) continue;   // an authored pool spawns this exact form

                    Env fallback = entry(map, slug, aspect, null, "");
                    if (fallback == null) continue;
                    Env base = map.get(slug);
                    // Copying only happens when the base has some environment; otherwise land is
                    // the default so every entry has at least one.
                    if (base != null && (base.land || base.water || base.lava)) {
                        fallback.land  = base.land;
                        fallback.water = base.water;
                        fallback.lava  = base.lava;
                    } else {
                        fallback.land = true;   // no authored base spawn to copy from
                    }
                }
            }
        }
    }

    /**
     * Index the variants a species declares through its species features (choice and
     * flag providers), keeping only those with artwork or a matching declared form.
     */
    private static void addDeclaredFeatureVariants(Map<String, Env> map) {
        // Snapshot the hosts first, since addVariant adds to the map.
        Map<String, List<Env>> hostsBySlug = new HashMap<>();
        // Hosts are collected before any variant is added, since adding to the map while iterating
        // its values would fail.
        for (Env env : map.values()) {
            if (env.variant != null || env.species == null) continue;   // only non-variant entries host variants
            hostsBySlug.computeIfAbsent(env.species.getResourceIdentifier().method_12832().toLowerCase(Locale.ROOT),
                    k -> new ArrayList<>()).add(env);
        }

        for (Species sp : PokemonSpecies.INSTANCE.getSpecies()) {
            String slug = sp.getResourceIdentifier().method_12832().toLowerCase(Locale.ROOT);
            List<SpeciesFeatureProvider<?>> providers;
            try { providers = SpeciesFeatures.getFeaturesFor(sp); } catch (Throwable t) { continue; }

            List<String[]> options = new ArrayList<>();   // each { propsStr, fallbackDefault, aspect }
            for (SpeciesFeatureProvider<?> provider : providers) options.addAll(optionsOf(provider));
            if (options.isEmpty()) continue;

            List<Env> hosts = hostsBySlug.get(slug);
            if (hosts == null) {
                // No authored spawn covers this species, so index it only if one option is real.
                if (!hasRealOption(sp, slug, options)) continue;
                Env base = entry(map, slug, null, null, "");
                if (base == null) continue;
                base.land = true;
                hosts = List.of(base);
            }

            for (String[] option : options)
                for (Env host : hosts)
                    if (isReal(sp, slug, option[2], host.aspect))
                        addVariant(map, host, slug, option[0], option[1]);
        }
    }

    /** Whether the species has art for at least one declared option — the floor for creating entries where no pool did. */
    private static boolean hasRealOption(Species species, String slug, List<String[]> options) {
        for (String[] option : options)
            if (isReal(species, slug, option[2], null)) return true;
        return false;
    }

    /** Whether a declared option names real artwork for this species instance. Without art anywhere it is trusted. */
    private static boolean isReal(Species species, String slug, String aspect, String regional) {
        if (aspect == null || aspect.isEmpty()) return false;
        // With no resolvers read at all, every option is accepted instead of filtering everything
        // out.
        if (SpeciesArt.isEmpty()) return true;
        if (SpeciesArt.hasCombination(slug, aspect, regional)) return true;
        // The species' own form declarations also count as evidence the form exists.
        for (FormData form : species.getForms()) {
            Set<String> aspects = new java.util.HashSet<>();
            for (String a : form.getAspects()) aspects.add(a.toLowerCase(Locale.ROOT));
            if (SpeciesArt.matchesForm(aspects, aspect, regional)) return true;
        }
        return false;
    }

    /**
     * Decompose one feature provider into variant options. Aspect-driven choice features
     * yield one option per example value, with the aspect taken from the provider's aspect
     * format; aspect-driven flag features yield their key alone. Regional flags are skipped.
     */
    private static List<String[]> optionsOf(SpeciesFeatureProvider<?> provider) {
        if (!(provider instanceof CustomPokemonPropertyType<?> property)) return Collections.emptyList();
        List<String[]> options = new ArrayList<>();
        try {
            if (provider instanceof ChoiceSpeciesFeatureProvider choice) {
                if (!choice.isAspect()) return Collections.emptyList();   // not an aspect-driven feature
                String key = firstKey(property);
                if (key == null) return Collections.emptyList();
                String fallback = choice.getDefault();
                String format = choice.getAspectFormat();
                for (Object example : property.examples()) {
                    // Examples are cast to String, so a provider with non-string examples throws
                    // and yields no options through the catch.
                    String v = ((String) example).toLowerCase(Locale.ROOT);
                    // For example format "{{choice}}-striped" and value "blue" give aspect
                    // "blue-striped" and props "key=blue".
                    options.add(new String[] { key + "=" + v, fallback, format.replace("{{choice}}", v) });
                }
            } else if (provider instanceof FlagSpeciesFeatureProvider flag) {
                String key = firstKey(property);
                // Regional flags are skipped because regional forms are indexed through their
                // aspect, not as variants.
                if (!flag.isAspect() || key == null || REGIONAL_ASPECTS.contains(key)) return Collections.emptyList();
                options.add(new String[] { key, null, key });   // a flag carries no value
            }
        } catch (Throwable t) {
            return Collections.emptyList();
        }
        return options;
    }

    private static String firstKey(CustomPokemonPropertyType<?> property) {
        for (String key : property.getKeys()) return key.toLowerCase(Locale.ROOT);
        return null;
    }

    /**
     * Add a declared option as a variant of {@code host}. Options whose value is the
     * feature's default or "none" declare no form and are skipped. A new entry inherits
     * the host's environments (land if the host has none); an entry the pools already
     * placed keeps its own.
     */
    private static void addVariant(Map<String, Env> map, Env host, String slug, String props, String fallback) {
        int eq = props.indexOf('=');
        String value = eq < 0 ? "" : props.substring(eq + 1);

        // Valueless flags have an empty value and are never skipped here.
        if (!value.isEmpty() && (value.equals(fallback) || "none".equals(value))) return;   // declares no form

        String variant = variantNameOf(slug, props);
        if (variant.isEmpty()) return;

        Env edited = entry(map, slug, host.aspect, variant, props);
        // Any environment already set means a pool placed this exact entry, and those environments
        // are kept as read.
        if (edited == null || edited.land || edited.water || edited.lava) return;   // not loaded, or the live pools already spawn it

        edited.land  = host.land;
        edited.water = host.water;
        edited.lava  = host.lava;
        if (!edited.land && !edited.water && !edited.lava) edited.land = true;   // some way to appear must hold
    }

    /** Find or create the entry for a branch, wiring its backing species. Null if the species isn't loaded. */
    private static Env entry(Map<String, Env> map, String slug, String aspect, String variant, String variantProps) {
        // For example slug "delcatty", aspect "galarian" and variant "bluebell" give
        // "galarian_delcatty_bluebell".
        String key = (aspect == null ? slug : aspect + "_" + slug) + (variant == null ? "" : "_" + variant);
        Env e = map.get(key);
        if (e != null) return e;
        // Returning null here lets callers skip pool entries whose species isn't registered.
        Species sp = PokemonSpecies.INSTANCE.getByName(slug);
        if (sp == null) return null;
        e = new Env();
        e.species = sp;
        e.aspect = aspect;
        e.variant = variant;
        e.variantProps = variantProps;
        e.key = key;
        map.put(key, e);
        return e;
    }

    private static void markEnvironment(Env env, String positionType) {
        switch (positionType) {
            case "surface", "submerged", "seafloor", "fishing" -> env.water = true;
            case "lavafloor" -> env.lava = true;
            case "grounded" -> env.land = true;
            // Any unrecognised position type counts as land.
            default -> env.land = true;
        }
    }

    /** "cobblemon:slaking" → "slaking". */
    private static String slugOf(String species) {
        String s = species.toLowerCase(Locale.ROOT);
        int colon = s.indexOf(':');
        return colon >= 0 ? s.substring(colon + 1) : s;
    }

    private static String[] tokensOf(String originalString) {
        if (originalString == null || originalString.isEmpty()) return new String[0];
        return originalString.toLowerCase(Locale.ROOT).trim().split("\\s+");
    }

    /** The regional aspect a pool entry bakes in, or null. */
    private static String regionalAspectOf(String[] tokens) {
        for (String t : tokens) if (REGIONAL_ASPECTS.contains(t)) return t;
        return null;
    }

    /**
     * The form-defining property tokens after the first one: regional aspects,
     * {@code =none} values and keys that {@link #isFormToken} rejects are dropped.
     */
    private static String variantPropsOf(String[] tokens, Set<String> featureKeys) {
        StringBuilder sb = new StringBuilder();
        // Index 0 is skipped because the first token names the species.
        for (int i = 1; i < tokens.length; i++) {
            String t = tokens[i];
            // "=none" values declare no form, so they never become part of a variant name.
            if (REGIONAL_ASPECTS.contains(t) || t.endsWith("=none")) continue;
            int eq = t.indexOf('=');
            String k = eq < 0 ? t : t.substring(0, eq);
            if (!isFormToken(k, featureKeys)) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(t);
        }
        return sb.toString();
    }

    /**
     * Whether {@code key} is the kind a form token is built from. Built-in
     * spawn-pool-only properties never are. When the live species-feature registry was
     * readable ({@code featureKeys} non-empty), only keys it confirms pass; when it
     * wasn't, anything outside the built-in set counts as a form token.
     */
    private static boolean isFormToken(String key, Set<String> featureKeys) {
        if (BUILT_IN_PROPERTY_KEYS.contains(key)) return false;
        // An empty feature set means the registry couldn't be read, not that no features exist.
        return featureKeys.isEmpty() || featureKeys.contains(key);
    }

    /**
     * The property keys Cobblemon registers as species features. Empty if the registry
     * can't be read, which makes {@link #isFormToken} fall back to everything but built-ins.
     */
    private static Set<String> featureKeys() {
        Set<String> keys = new java.util.HashSet<>();
        try {
            for (SpeciesFeatureProvider<?> p : SpeciesFeatures.getFeatures())
                if (p instanceof CustomPokemonPropertyType<?> cp)
                    for (String k : cp.getKeys()) keys.add(k.toLowerCase(Locale.ROOT));
        } catch (Throwable t) {
            PokeHighlightCobblemon.LOGGER.warn("[PokeHighlightCobblemon] couldn't read Cobblemon's species features; falling back to name every spawn property that isn't a known built-in", t);
        }
        return keys;
    }

    /**
     * Turn variant properties into one token. For each property: a valueless or
     * {@code true} key names itself (minus a leading species prefix); a numeric or
     * region value is joined as {@code key_value}; any other value names itself.
     * Parts are scrubbed and joined by underscores.
     */
    private static String variantNameOf(String slug, String variantProps) {
        StringBuilder sb = new StringBuilder();
        for (String tok : variantProps.split("\\s+")) {
            int eq = tok.indexOf('=');
            String key = eq < 0 ? tok : tok.substring(0, eq);
            String v = eq < 0 ? "" : tok.substring(eq + 1);

            String part;
            if (v.isEmpty() || "true".equals(v)) {
                // For example slug "delcatty" and flag "delcatty_bluebell" give "bluebell".
                part = key.startsWith(slug + "_") ? key.substring(slug.length() + 1) : key;
            } else if (isNumeric(v) || REGIONS.contains(v)) {
                // A bare number or region names nothing on its own, so the key stays attached.
                part = key + "_" + v;
            } else {
                part = v;
            }
            // A part with nothing left after scrubbing is dropped, and so the whole name can come
            // out empty, which callers treat as no variant.
            part = scrub(part.replace('-', '_'));
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append('_');
            sb.append(part);
        }
        return sb.toString();
    }

    private static boolean isNumeric(String s) {
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
        // The empty string is not numeric, so a valueless key is never joined to an empty value.
        return !s.isEmpty();
    }

    /** Region names kept joined to their key when used as a form value. */
    private static final Set<String> REGIONS =
            Set.of("kanto", "johto", "hoenn", "sinnoh", "unova", "kalos", "alola", "galar", "hisui", "paldea");

    private SpeciesEnv() {}
}
