package net.miretix.pokeraids.command;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2277;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5251;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.miretix.pokeraids.PokeRaidsConfig;
import net.miretix.pokeraids.RaidPassItem;
import net.miretix.pokeraids.raid.CatchSession;
import net.miretix.pokeraids.raid.Combat;
import net.miretix.pokeraids.raid.ExPasses;
import net.miretix.pokeraids.raid.GoMoves;
import net.miretix.pokeraids.raid.Raid;
import net.miretix.pokeraids.raid.RaidEgg;
import net.miretix.pokeraids.raid.RaidManager;
import net.miretix.pokeraids.raid.RaidPass;
import net.miretix.pokeraids.raid.RaidRewards;
import net.miretix.pokeraids.raid.RaidTier;
import net.miretix.pokeraids.raid.RaidTm;
import net.miretix.pokeraids.raid.Sizes;
import net.miretix.pokeraids.raid.Spawners;
import net.miretix.pokeraids.raid.TypeColors;

/**
 * Commands.
 *
 *  Admin ({@code /pokeraid}, op 2):
 *    start | stop | list | reload                         raid control
 *    pool <tier> add | remove | list | edit               mutable species pool
 *    spawner list | add | remove | trigger | cancel | enabled    raid spawn points
 *
 *  Player: {@code /raidclaim}, {@code /fastattack}, {@code /chargedattack}.
 */
public final class PokeRaidsCommands {

    /** How close an egg must be to {@code /pokeraid egg remove} to count as the one a player meant. */
    private static final double EGG_REMOVE_RADIUS = 16;

    /** Every combat knob key, for {@code /pokeraid combat get|set <key>}. */
    private static final SuggestionProvider<class_2168> COMBAT_KEYS =
            (ctx, b) -> {
                // Read from the config's own list so a new knob appears here without editing this file.
                for (PokeRaidsConfig.CombatKnob knob : PokeRaidsConfig.combatKnobs()) b.suggest(knob.key());
                return b.buildFuture();
            };

    /** Spawn-point names by {@link Spawners#names}, spaces shown as underscores. */
    private static final SuggestionProvider<class_2168> POINTS = (ctx, b) -> {
        // Spawn-point names may contain spaces, but a suggestion with a space would not come back
        // as one token, so spaces are shown as underscores.
        for (String name : Spawners.names()) b.suggest(name.replace(' ', '_'));
        return b.buildFuture();
    };

    /** Loot band names ({@link RaidRewards#BANDS}) for the reward subcommands. */
    private static final SuggestionProvider<class_2168> BANDS = (ctx, b) -> {
        for (String band : RaidRewards.BANDS)
            if (band.startsWith(b.getRemaining().toLowerCase(Locale.ROOT))) b.suggest(band);
        return b.buildFuture();
    };

    /** Regional-prefix -> Cobblemon FormData display name, for resolving e.g. {@code alolan_golem}. */
    private static final Map<String, String> REGIONAL_PREFIX_TO_FORM = new LinkedHashMap<>();
    static {
        // Keys keep their trailing underscore, because resolveSpeciesForm strips the whole key to
        // get the species part and findForm drops exactly one character to get the adjective.
        REGIONAL_PREFIX_TO_FORM.put("alolan_",  "Alola");
        REGIONAL_PREFIX_TO_FORM.put("galarian_","Galar");
        REGIONAL_PREFIX_TO_FORM.put("hisuian_", "Hisui");
        REGIONAL_PREFIX_TO_FORM.put("paldean_", "Paldea");
    }

    /** Species names by the Cobblemon registry, for suggestions. Tab-complete narrows the huge list. */
    private static final SuggestionProvider<class_2168> SPECIES = (ctx, b) -> {
        String rem = b.getRemaining().toLowerCase(Locale.ROOT);
        for (Species s : PokemonSpecies.INSTANCE.getSpecies()) {
            // Suggestions use the registry path of the species id, which is the same name
            // getByName is later called with.
            String path = s.getResourceIdentifier().method_12832();
            if (path.startsWith(rem)) b.suggest(path);
        }
        return b.buildFuture();
    };

    /**
     * All species names <em>plus</em> their form variants: regional forms with the regional prefix
     * (e.g. {@code alolan_golem}), other forms as {@code <species>_<form>}.
     */
    private static final SuggestionProvider<class_2168> SPECIES_WITH_FORMS = (ctx, b) -> {
        String rem = b.getRemaining().toLowerCase(Locale.ROOT);
        for (Species s : PokemonSpecies.INSTANCE.getSpecies()) {
            String name = s.getResourceIdentifier().method_12832();
            if (name.startsWith(rem)) b.suggest(name);
            // Also suggest the species's forms.
            for (FormData form : s.getForms()) {
                // Check if this is a regional form by looking at the form name
                String formName = form.getName().toLowerCase(Locale.ROOT);
                // A regional form is offered only under its prefixed name, e.g. "alolan_golem",
                // and the loop stops at the first prefix whose form name matches.
                for (Map.Entry<String, String> regional : REGIONAL_PREFIX_TO_FORM.entrySet()) {
                    if (regional.getValue().equalsIgnoreCase(form.getName())) {
                        String shortened = regional.getKey() + name;
                        if (shortened.startsWith(rem)) b.suggest(shortened);
                        break;
                    }
                }
                // Non-regional forms are suggested as species_form.
                boolean isRegional = REGIONAL_PREFIX_TO_FORM.containsValue(capitalize(formName));
                if (!isRegional) {
                    String explicit = name + "_" + formName;
                    if (explicit.startsWith(rem)) b.suggest(explicit);
                }
            }
        }
        return b.buildFuture();
    };

    /**
     * Tab-complete the raid Move list, narrowed to moves the context species can learn when a
     * species argument is present.
     */
    private static final SuggestionProvider<class_2168> GO_FAST = (ctx, b) -> suggestMoves(ctx, b, true);
    private static final SuggestionProvider<class_2168> GO_CHARGED = (ctx, b) -> suggestMoves(ctx, b, false);

    /** Pool members of the {@code <tier>} the argument names, for retuning one without retyping it. */
    private static final SuggestionProvider<class_2168> POOL_MEMBERS = (ctx, b) -> {
        try {
            // The tier argument is read back from the partial command; if it is absent or out of
            // range the exception is swallowed and no pool members are offered.
            RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
            String rem = b.getRemaining().toLowerCase(Locale.ROOT);
            for (String member : PokeRaidsConfig.pool(tier))
                if (member.toLowerCase(Locale.ROOT).startsWith(rem)) b.suggest(member);
        } catch (Exception ignored) {}
        return b.buildFuture();
    };

    /** The pass names in lower case. Derived from {@link RaidPass} so a new pass costs nothing here. */
    private static final SuggestionProvider<class_2168> PASS_TYPES = (ctx, b) -> {
        String rem = b.getRemaining().toLowerCase(Locale.ROOT);
        for (RaidPass pass : RaidPass.values()) {
            String name = shortName(pass);
            if (name.startsWith(rem)) b.suggest(name);
        }
        return b.buildFuture();
    };

    /** Suggest the species's raid Moves, or all raid Moves if no species argument is present yet. */
    private static CompletableFuture<Suggestions> suggestMoves(CommandContext<class_2168> ctx,
                                                                SuggestionsBuilder b, boolean fast) {
        String rem = b.getRemaining().toLowerCase(Locale.ROOT);
        // Checks both "pokemon" and "species", so one provider serves every command shape that
        // carries a species argument.
        Species species = speciesArg(ctx);
        Collection<String> keys = species == null
                ? (fast ? GoMoves.fastKeys() : GoMoves.chargedKeys())
                // For a species: suggest moves valid for this species or any of its forms.
                : RaidTm.eligibleForAllForms(species, fast).keySet();
        // With a species, the keys come from every form of it, so a move learnable by only one
        // form is still suggested.
        for (String k : keys) if (k.startsWith(rem)) b.suggest(k);
        return b.buildFuture();
    }

    /** The {@code <pokemon>} argument on this command, if it has one, else null. Null until it parses. */
    private static Species speciesArg(CommandContext<class_2168> ctx) {
        // The first argument name that resolves to a species wins, so "pokemon" takes priority
        // over "species".
        for (String arg : new String[]{"pokemon", "species"}) {
            try {
                Species sp = PokemonSpecies.INSTANCE.getByName(
                        StringArgumentType.getString(ctx, arg).toLowerCase(Locale.ROOT));
                // A name that parses but is not a registered species is not returned; the next
                // argument name is tried, then null.
                if (sp != null) return sp;
            } catch (IllegalArgumentException ignored) {
                // no such argument on this command, or it has not parsed yet
            }
        }
        return null;
    }

    public static void register(CommandDispatcher<class_2168> d) {
        // All /pokeraid subcommands need permission level 2; the player commands registered below
        // do not.
        d.register(class_2170.method_9247("pokeraid")
            .requires(src -> src.method_9259(2))
            // start a raid immediately: /pokeraid start <species> <tier> [pos|point]
            // the boss scale comes from the tier.
            .then(class_2170.method_9247("start")
                .then(class_2170.method_9244("species", StringArgumentType.word())
                    .suggests(SPECIES)
                    .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                        .executes(ctx -> start(ctx, null))
                        .then(class_2170.method_9244("pos", class_2277.method_9737()).executes(ctx -> start(ctx, class_2277.method_9736(ctx, "pos"))))
                        // `/pokeraid start <species> <tier> <named point>` starts a raid at a
                        // saved spawn point's coordinates, in that point's world.
                        .then(class_2170.method_9244("point", StringArgumentType.greedyString())
                            .suggests(POINTS)
                            .executes(PokeRaidsCommands::startAtPoint)))))
            // raid eggs: /pokeraid egg create|select|size|tier|hatchTime|hatchSize|remove|clear
            .then(class_2170.method_9247("egg")
                .then(class_2170.method_9247("create")
                    .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                        .then(class_2170.method_9244("timeTillHatch", StringArgumentType.word())
                            .then(class_2170.method_9244("pos", class_2277.method_9737())
                                .executes(PokeRaidsCommands::eggCreate)))))
                .then(class_2170.method_9247("select").executes(PokeRaidsCommands::eggSelect))
                .then(class_2170.method_9247("size")
                    .then(class_2170.method_9244("size", IntegerArgumentType.integer(1, 5))
                        .executes(PokeRaidsCommands::eggSetSize)))
                .then(class_2170.method_9247("tier")
                    .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                        .executes(PokeRaidsCommands::eggSetTier)))
                .then(class_2170.method_9247("hatchTime")
                    .then(class_2170.method_9247("get").executes(PokeRaidsCommands::eggGetHatchTime))
                    .then(class_2170.method_9244("time", StringArgumentType.word())
                        .executes(PokeRaidsCommands::eggSetHatchTime)))
                .then(class_2170.method_9247("hatchSize")
                    .then(class_2170.method_9244("size", IntegerArgumentType.integer(1, 5))
                        .executes(PokeRaidsCommands::eggSetHatchSize)))
                .then(class_2170.method_9247("remove").executes(PokeRaidsCommands::eggRemove))
                .then(class_2170.method_9247("clear").executes(PokeRaidsCommands::eggClear)))
            // spawn an example of a species at a given hatch size - for comparing sizes 1-5 by eye.
            .then(class_2170.method_9247("hatchSize")
                .then(class_2170.method_9244("pokemon", StringArgumentType.word())
                    .suggests(SPECIES)
                    .then(class_2170.method_9244("size", IntegerArgumentType.integer(1, 5))
                        .executes(PokeRaidsCommands::hatchSizePreview))))
            // mutable pool: /pokeraid pool <tier> add|remove|list|edit  (species goes last so tab
            // completion has the tier to pick the pool from)
            .then(class_2170.method_9247("pool")
                .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                    .then(class_2170.method_9247("list").executes(PokeRaidsCommands::poolList))
                    // optional moveset + shiny rate let you pin both at pool entry time:
                    // `add <pokemon> [fast] [charged] [shinyRate]`
                    .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("pokemon", StringArgumentType.word())
                            .suggests(SPECIES)
                            .executes(PokeRaidsCommands::poolAdd)
                            .then(class_2170.method_9244("fast", StringArgumentType.word())
                                .suggests(GO_FAST)
                                .executes(PokeRaidsCommands::poolAdd)
                                .then(class_2170.method_9244("charged", StringArgumentType.word())
                                    .suggests(GO_CHARGED)
                                    .executes(PokeRaidsCommands::poolAdd)
                                    .then(class_2170.method_9244("shinyRate", IntegerArgumentType.integer(1, 1_000_000))
                                        .executes(PokeRaidsCommands::poolAdd))))))
                    // edit sets one field at a time so bumping the shiny odds doesn't mean
                    // re-typing the species and moves.
                    .then(class_2170.method_9247("edit")
                        .then(class_2170.method_9244("pokemon", StringArgumentType.word())
                            .suggests(POOL_MEMBERS)
                            // /pokeraid pool 5 edit dhelmise  ->  prints the current entry
                            .executes(PokeRaidsCommands::poolShow)
                            .then(class_2170.method_9247("fast")
                                .then(class_2170.method_9244("move", StringArgumentType.word())
                                    .suggests(GO_FAST).executes(ctx -> poolEdit(ctx, "fast"))))
                            .then(class_2170.method_9247("charged")
                                .then(class_2170.method_9244("move", StringArgumentType.word())
                                    .suggests(GO_CHARGED).executes(ctx -> poolEdit(ctx, "charged"))))
                            .then(class_2170.method_9247("shinyRate")
                                .then(class_2170.method_9244("rate", IntegerArgumentType.integer(1, 1_000_000))
                                    .executes(ctx -> poolEdit(ctx, "shiny"))))
                            .then(class_2170.method_9247("auto").executes(ctx -> poolEdit(ctx, "auto")))))
                    .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("pokemon", StringArgumentType.word())
                            .suggests(POOL_MEMBERS)
                            .executes(PokeRaidsCommands::poolRemove)))))
            // inspection: /pokeraid tm <species>[-<form>] <fast|charged>
            // lists the raid Fast/Charged moves granted by TMs for the given (species, form).
            .then(class_2170.method_9247("tm")
                .then(class_2170.method_9244("pokemon", StringArgumentType.word())
                    .suggests(SPECIES_WITH_FORMS)
                    .then(class_2170.method_9247("fast").executes(ctx -> listTmMoves(ctx, true)))
                    .then(class_2170.method_9247("charged").executes(ctx -> listTmMoves(ctx, false)))))
            // catch simulator: /pokeraid simwin [balls] [species] [tier] [shiny]
            .then(class_2170.method_9247("simwin")
                .executes(ctx -> simwin(ctx, 8, "mewtwo", 0, false))
                .then(class_2170.method_9244("balls", IntegerArgumentType.integer(1, 64))
                    .executes(ctx -> simwin(ctx, IntegerArgumentType.getInteger(ctx, "balls"), "mewtwo", 0, false))
                    .then(class_2170.method_9244("species", StringArgumentType.word())
                        .suggests(SPECIES)
                        .executes(ctx -> simwin(ctx, IntegerArgumentType.getInteger(ctx, "balls"), StringArgumentType.getString(ctx, "species"), 0, false))
                        .then(class_2170.method_9247("shiny")
                            .executes(ctx -> simwin(ctx, IntegerArgumentType.getInteger(ctx, "balls"), StringArgumentType.getString(ctx, "species"), 0, true)))
                        .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                            .executes(ctx -> simwin(ctx, IntegerArgumentType.getInteger(ctx, "balls"), StringArgumentType.getString(ctx, "species"), IntegerArgumentType.getInteger(ctx, "tier"), false))
                            .then(class_2170.method_9247("shiny")
                                .executes(ctx -> simwin(ctx, IntegerArgumentType.getInteger(ctx, "balls"), StringArgumentType.getString(ctx, "species"), IntegerArgumentType.getInteger(ctx, "tier"), true)))))))
            // spawn points: /pokeraid spawner list|add|remove|trigger|cancel|enabled
            .then(class_2170.method_9247("spawner")
                .then(class_2170.method_9247("list").executes(PokeRaidsCommands::spawnerList))
                .then(class_2170.method_9247("add")
                    .then(class_2170.method_9244("name", StringArgumentType.string())
                        .then(class_2170.method_9244("tiers", StringArgumentType.greedyString())
                            .executes(PokeRaidsCommands::spawnerAdd))))
                .then(class_2170.method_9247("remove")
                    .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                        .executes(PokeRaidsCommands::spawnerRemove)))
                // fire one point by hand. With a tier it spawns at that tier right away; a
                // duration after the tier sets the hatch time.
                .then(class_2170.method_9247("trigger")
                    .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                        .executes(PokeRaidsCommands::spawnerTrigger)
                        .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                            .executes(PokeRaidsCommands::spawnerTriggerForced)
                            .then(class_2170.method_9244("duration", StringArgumentType.word())
                                .executes(PokeRaidsCommands::spawnerTriggerForced)))))
                // `/pokeraid spawner cancel <point>` drops the active egg at a named point.
                .then(class_2170.method_9247("cancel")
                    .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                        .suggests(POINTS)
                        .executes(PokeRaidsCommands::spawnerCancel)))
                // kill switch that leaves the list intact.
                .then(class_2170.method_9247("enabled")
                    .then(class_2170.method_9244("on", BoolArgumentType.bool())
                        .executes(PokeRaidsCommands::spawnerEnabled)))
            )
            // what raid wins pay out, per tier. Items must be real registry ids, checked below,
            // because a typo would otherwise hand out an empty stack every win.
            .then(class_2170.method_9247("reward")
                .then(class_2170.method_9247("list")
                    .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                        .executes(PokeRaidsCommands::rewardList)))
                .then(class_2170.method_9247("add")
                    .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                        .then(class_2170.method_9244("band", StringArgumentType.word())
                            .suggests(BANDS)
                            .then(class_2170.method_9244("item", StringArgumentType.string())
                                .then(class_2170.method_9244("amount", StringArgumentType.word())
                                    .executes(PokeRaidsCommands::rewardAdd))))))
                .then(class_2170.method_9247("count")
                    .then(class_2170.method_9244("n", IntegerArgumentType.integer(1, 32))
                        .executes(PokeRaidsCommands::rewardCount)))
                // weights are relative between bands.
                .then(class_2170.method_9247("weight")
                    .then(class_2170.method_9244("band", StringArgumentType.word())
                        .suggests(BANDS)
                        .then(class_2170.method_9244("n", IntegerArgumentType.integer(0))
                            .executes(PokeRaidsCommands::rewardWeight))))
                .then(class_2170.method_9247("preview")
                    .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                        .then(class_2170.method_9244("rolls", IntegerArgumentType.integer(1, 500))
                            .executes(PokeRaidsCommands::rewardPreview))))
                .then(class_2170.method_9247("remove")
                    .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 20))
                        .then(class_2170.method_9244("band", StringArgumentType.word())
                            .suggests(BANDS)
                            .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                                .executes(PokeRaidsCommands::rewardRemove)))))
                // the species layer: drops keyed by what was fought, beside the tier table above.
                // Chance is a percent, 0-100.
                .then(class_2170.method_9247("species")
                    .then(class_2170.method_9247("list")
                        .then(class_2170.method_9244("species", StringArgumentType.word())
                            .suggests(SPECIES)
                            .executes(PokeRaidsCommands::rewardSpeciesList)))
                    .then(class_2170.method_9247("add")
                        .then(class_2170.method_9244("species", StringArgumentType.word())
                            .suggests(SPECIES)
                            .then(class_2170.method_9244("item", StringArgumentType.string())
                                .then(class_2170.method_9244("amount", StringArgumentType.word())
                                    .then(class_2170.method_9244("chance", DoubleArgumentType.doubleArg(0.0, 100.0))
                                        .executes(PokeRaidsCommands::rewardSpeciesAdd))))))
                    .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("species", StringArgumentType.word())
                            .suggests(SPECIES)
                            .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                                .executes(PokeRaidsCommands::rewardSpeciesRemove))))
                    .then(class_2170.method_9247("replaceTier")
                        .then(class_2170.method_9244("species", StringArgumentType.word())
                            .suggests(SPECIES)
                            .then(class_2170.method_9244("on", BoolArgumentType.bool())
                                .executes(PokeRaidsCommands::rewardSpeciesReplace)))))
            )
            // hand out raid passes by hand: /pokeraid pass give <player> <type> [amount],
            // one pass by default.
            .then(class_2170.method_9247("pass")
                .then(class_2170.method_9247("give")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("type", StringArgumentType.word())
                            .suggests(PASS_TYPES)
                            .executes(ctx -> givePass(ctx, 1))
                            .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 64))
                                .executes(ctx -> givePass(ctx, IntegerArgumentType.getInteger(ctx, "amount")))))))
                // show every pass type, so the give command works from memory.
                .then(class_2170.method_9247("list").executes(PokeRaidsCommands::passList))
                // `/pokeraid pass ex <percent>`: give EX-Raid Passes to that share of the past
                // week's 5-star raid winners.
                .then(class_2170.method_9247("ex")
                    .then(class_2170.method_9244("percent", IntegerArgumentType.integer(1, 100))
                        .executes(PokeRaidsCommands::passEx)))
            )
            // list the past week's 5-star raid winners.
            .then(class_2170.method_9247("win")
                .then(class_2170.method_9247("list").executes(PokeRaidsCommands::winList)))
            // live combat tuning: /pokeraid combat list|get|set
            .then(class_2170.method_9247("combat")
                .then(class_2170.method_9247("list")
                    .executes(PokeRaidsCommands::combatList))
                .then(class_2170.method_9247("get")
                    .then(class_2170.method_9244("key", StringArgumentType.word())
                        .suggests(COMBAT_KEYS)
                        .executes(PokeRaidsCommands::combatGet)))
                .then(class_2170.method_9247("set")
                    .then(class_2170.method_9244("key", StringArgumentType.word())
                        .suggests(COMBAT_KEYS)
                        .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg())
                            .executes(PokeRaidsCommands::combatSet)))))
            .then(class_2170.method_9247("reload").executes(PokeRaidsCommands::reload))
            .then(class_2170.method_9247("stop").executes(PokeRaidsCommands::stop))
            .then(class_2170.method_9247("list").executes(PokeRaidsCommands::list))
        );
        // Player commands, with no op requirement: /raidclaim pays out a banked EX-Raid Pass, and
        // /fastattack /chargedattack list the raid Moves a Pokemon can learn by TM.
        d.register(class_2170.method_9247("raidclaim").executes(ctx -> {
            // Claiming needs a player source; a console caller fails here with Brigadier's
            // player-required error instead of reaching ExPasses.
            ExPasses.claim(ctx.getSource().method_9207());
            return 1;
        }));
        d.register(class_2170.method_9247("fastattack")
                .then(class_2170.method_9244("pokemon", StringArgumentType.word()).suggests(SPECIES_WITH_FORMS)
                        .executes(ctx -> listTmMoves(ctx, true))));
        d.register(class_2170.method_9247("chargedattack")
                .then(class_2170.method_9244("pokemon", StringArgumentType.word()).suggests(SPECIES_WITH_FORMS)
                        .executes(ctx -> listTmMoves(ctx, false))));
    }

    /** `/pokeraid win list`: the 5-star raid winners of the past 7 days, with their win counts. */
    private static int winList(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        List<ExPasses.Winner> winners = ExPasses.winners();
        // The header is sent even for an empty list, so the admin always sees the count, including
        // zero.
        src.method_9226(() -> class_2561.method_43470("5-Star raid winners (past 7 days): ")
                .method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(String.valueOf(winners.size())).method_27692(class_124.field_1068)), false);
        for (ExPasses.Winner w : winners) {
            src.method_9226(() -> class_2561.method_43470("  " + w.name() + " ").method_27692(class_124.field_1068)
                    .method_10852(class_2561.method_43470("x" + w.wins()).method_27692(class_124.field_1080)), false);
        }
        // The return value is the winner count, so a command block reading the result gets that
        // number.
        return winners.size();
    }

    /**
     * `/pokeraid pass ex <percent>`: give EX-Raid Passes to that percent of the recent 5-star
     * winners, and report who got one and who still has to claim it.
     */
    private static int passEx(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        int percent = IntegerArgumentType.getInteger(ctx, "percent");
        ExPasses.Handout out = ExPasses.distribute(src.method_9211(), percent);
        // A pool of zero means no winners in the window; nothing was handed out, so this ends the
        // command before the totals are reported.
        if (out.pool() == 0) {
            src.method_9213(class_2561.method_43470(
                    "Nobody has won a 5-star raid in the past 7 days, so no EX-Raid Passes were given."));
            return 0;
        }
        // The total counts delivered and owed passes together, since both were granted; they
        // differ only in whether the player has them yet.
        int total = out.delivered().size() + out.owed().size();
        src.method_9226(() -> class_2561.method_43470("Gave " + total + " EX-Raid Pass" + (total == 1 ? "" : "es")
                + " to " + percent + "% of " + out.pool() + " 5-star winners.").method_27692(class_124.field_1065), true);
        // Reported separately: owed passes are waiting for the player to claim them.
        if (!out.delivered().isEmpty()) {
            src.method_9226(() -> class_2561.method_43470("  Delivered: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(String.join(", ", out.delivered())).method_27692(class_124.field_1068)), false);
        }
        if (!out.owed().isEmpty()) {
            src.method_9226(() -> class_2561.method_43470("  Waiting to claim (offline or full): ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(String.join(", ", out.owed())).method_27692(class_124.field_1068)), false);
        }
        return total;
    }

    private static String shortName(RaidPass pass) {
        // The enum constant name in lower case is the token typed in /pokeraid pass give and
        // offered by PASS_TYPES, e.g. REGULAR becomes "regular".
        return pass.name().toLowerCase(Locale.ROOT);
    }

    /** Also accepts `daily`/`raid` for the regular pass. */
    private static RaidPass passByName(String raw) {
        for (RaidPass pass : RaidPass.values()) {
            if (shortName(pass).equalsIgnoreCase(raw)) return pass;
        }
        // These aliases are checked only after no enum name matched, so a pass named "daily" or
        // "raid" would take priority over them.
        if (raw.equalsIgnoreCase("daily") || raw.equalsIgnoreCase("raid")) return RaidPass.REGULAR;
        return null;
    }

    private static int givePass(CommandContext<class_2168> ctx, int amount) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 target = class_2186.method_9315(ctx, "player");
        String raw = StringArgumentType.getString(ctx, "type");
        RaidPass pass = passByName(raw);
        if (pass == null) {
            src.method_9213(class_2561.method_43470("Unknown pass type '" + raw
                    + "'. Try one of: regular, premium, remote, ex.").method_27692(class_124.field_1061));
            return 0;
        }
        // Hand it over as full stacks; whatever doesn't fit in the inventory is dropped.
        int given = 0;
        while (given < amount) {
            // Each batch is capped at the item's max stack size; e.g. 40 passes with a stack size
            // of 16 go out as 16, 16 and 8.
            int batch = Math.min(amount - given, pass.item().method_7882());
            class_1799 stack = new class_1799(pass.item(), batch);
            // When the inventory cannot take the whole stack, the stack is dropped at the player
            // so the pass is not lost.
            if (!target.method_31548().method_7394(stack)) target.method_7328(stack, false);
            given += batch;
        }
        // A copy is needed because the message lambda below can capture only an effectively final
        // local, and given changes in the loop.
        final int total = given;
        src.method_9226(() -> class_2561.method_43470("Gave ")
                .method_10852(class_2561.method_43470(total + "x " + pass.label()).method_27692(passColour(pass)))
                .method_10852(class_2561.method_43470(" to " + target.method_7334().getName() + ".")), true);
        target.method_43496(class_2561.method_43470("You received ")
                .method_10852(class_2561.method_43470(total + "x " + pass.label()).method_27692(passColour(pass)))
                .method_10852(class_2561.method_43470(".")));
        return total;
    }

    /** The pass's own colour when the item carries one, so a gift line matches the item it names. */
    private static class_124 passColour(RaidPass pass) {
        // An item that is not a RaidPassItem falls back to plain white text.
        return pass.item() instanceof RaidPassItem rpi ? rpi.color() : class_124.field_1068;
    }

    /** Lists every pass the plugin registers, straight off {@link RaidPass}, so it can never lie. */
    private static int passList(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        src.method_9226(() -> class_2561.method_43470("Raid passes:"), false);
        for (RaidPass pass : RaidPass.values()) {
            src.method_9226(() -> class_2561.method_43470("  " + shortName(pass)).method_27692(passColour(pass))
                    .method_10852(class_2561.method_43470("  " + pass.label()
                            + (pass.isRemote() ? " - joins from a distance" : ""))
                            .method_27692(class_124.field_1080)), false);
        }
        // Returns the number of pass types listed.
        return RaidPass.values().length;
    }

    /**
     * `/pokeraid simwin [balls] [species] [tier] [shiny]`: open a catch sim for any species + tier.
     * Without a tier, the species's pool tier is used, else five-star. Shiny odds come from
     * {@link PokeRaidsConfig#shinyOddsFor}. Pass "shiny" to make the catch shiny.
     */
    private static int simwin(CommandContext<class_2168> ctx,
                               int balls, String species, int tierId, boolean shiny) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        String id = species.toLowerCase(Locale.ROOT);
        // An explicit tier wins; tier 0 means "none given", which then looks up the species's pool
        // tier and falls back to five-star.
        RaidTier tier = tierId > 0 ? RaidTier.byId(tierId)
                : (PokeRaidsConfig.tierFor(id) != null ? PokeRaidsConfig.tierFor(id) : RaidTier.FIVE);
        // The species is checked after the tier is worked out, so an unknown name with tier 0 is
        // still reported as unknown rather than failing later.
        Species sp = PokemonSpecies.INSTANCE.getByName(id);
        if (sp == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown species: " + species));
            return 0;
        }
        int shinyOdds = PokeRaidsConfig.shinyOddsFor(tier, id);
        // Only a pool entry with a positive shinyOdds counts as its own rate; an entry with 0 uses
        // the default, and the message says "(default)".
        boolean fromPool = PokeRaidsConfig.entryFor(tier, id) != null
                && PokeRaidsConfig.entryFor(tier, id).shinyOdds() > 0;
        CatchSession session = new CatchSession(
                id, sp.getName(),
                tier.catchLevel(), tier.catchChance, tier.nameColor(),
                balls, shinyOdds, player.method_51469().method_8409(), shiny);
        RaidManager.get().startCatch(player, session);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "§aCatch sim: §f" + sp.getName()
                + " §7tier " + tier.id
                + ", §f" + balls + "§7 balls at §f" + session.basePercent() + "%§7 per ball"
                + ", shiny §f1/" + shinyOdds + "§7" + (fromPool ? " (from pool)" : " (default)")
                + (session.isShiny() ? " §e★ shiny!" : "")), false);
        return 1;
    }

    /**
     * `/pokeraid tm <species>[-<form>] <fast|charged>` (and /fastattack, /chargedattack): show the
     * raid Moves this species/form can learn by TM. Accepts a plain species name, a species-form
     * pair (e.g., {@code golem-alola}), or the regional prefix ({@code alolan_golem}) to target a
     * specific form.
     */
    private static int listTmMoves(CommandContext<class_2168> ctx, boolean fast) {
        String input = StringArgumentType.getString(ctx, "pokemon");
        // Null means none of the plain, regional-prefix or separator shapes matched a species with
        // that form.
        SpeciesForm sf = resolveSpeciesForm(input);
        if (sf == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown species '" + input
                    + "'. Use species-form for alt forms (e.g. golem-alola).")
                    .method_27692(class_124.field_1061));
            return 0;
        }
        Species sp = sf.species();
        FormData form = sf.form();
        // A null form is passed through as is and stands for the species's default form.
        Map<String, MoveTemplate> eligible = RaidTm.eligibleFor(sp, form, fast);
        if (eligible.isEmpty()) {
            String displayName = form != null ? sp.getName() + " (" + form.getName() + ")" : sp.getName();
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    displayName + " has no raid " + (fast ? "Fast" : "Charged") + " Moves.")
                    .method_27692(class_124.field_1080), false);
            return 0;
        }
        // Header: species, form name if any, and Fast or Charged.
        String label = fast ? "Fast" : "Charged";
        String displayName = form != null ? sp.getName() + " (" + form.getName() + ")" : sp.getName();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "§f" + displayName + "§7's raid " + label + " Moves:"), false);
        for (MoveTemplate move : eligible.values()) {
            int color = TypeColors.of(move.getElementalType());
            GoMoves.GoMove goMove = GoMoves.get(move.getName());
            // The raid move's own power is preferred; with no raid entry, the Cobblemon power is
            // cut to a whole number.
            int power = goMove != null ? goMove.power() : (int) move.getPower();
            String cat = move.getDamageCategory() != null ? move.getDamageCategory().getName() : "";
            ctx.getSource().method_9226(() -> class_2561.method_43470("  ")
                    .method_10852(move.getDisplayName().method_27696(
                            class_2583.field_24360.method_27703(class_5251.method_27717(color))))
                    .method_10852(class_2561.method_43470(" §7— Power: §f" + (power > 0 ? power : "—")
                            + (cat.isEmpty() ? "" : " §7| §f" + capitalize(cat)))), false);
        }
        // The return value is how many moves were listed, or 0 when none or the name was unknown.
        return eligible.size();
    }

    /** Capitalise the first letter of a string (for "physical" -> "Physical"). */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        // Everything after the first letter is lower-cased too, e.g. "SPECIAL" becomes "Special".
        // Null and empty strings come back unchanged.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase();
    }

    /**
     * A species and an optional specific form, resolved from a tab-completable input.
     * {@code form == null} means "use the species's default form".
     */
    private record SpeciesForm(Species species, FormData form) {}

    /**
     * Resolve a typed name to a (species, specific form) pair. Accepted shapes:
     * <ul>
     *   <li>Plain species name - e.g. {@code pikachu}, {@code golem}.</li>
     *   <li>Regional prefix - e.g. {@code alolan_golem}, {@code galarian_darmanitan}.</li>
     *   <li>Hyphen/underscore pair - e.g. {@code golem-alola}, {@code pikachu-cosplay}.</li>
     * </ul>
     */
    private static SpeciesForm resolveSpeciesForm(String input) {
        String lower = input.toLowerCase(Locale.ROOT);

        // 1. Plain species - default form.
        Species sp = PokemonSpecies.INSTANCE.getByName(lower);
        // A plain species name is tried first, so a species whose own name contains "_" or "-" is
        // never split into species and form.
        if (sp != null) return new SpeciesForm(sp, null);

        // 2. Regional prefix: "alolan_golem" -> ("golem", form "Alola").
        for (Map.Entry<String, String> e : REGIONAL_PREFIX_TO_FORM.entrySet()) {
            // A prefix that matches but whose species has no such form falls through to the later
            // shapes instead of failing.
            if (lower.startsWith(e.getKey())) {
                String speciesPart = lower.substring(e.getKey().length());
                sp = PokemonSpecies.INSTANCE.getByName(speciesPart);
                if (sp != null) {
                    FormData form = findForm(sp, e.getValue());
                    if (form != null) return new SpeciesForm(sp, form);
                }
            }
        }

        // 3. Hyphen/underscore pair: last separator splits species from form name.
        int sep = Math.max(lower.lastIndexOf('-'), lower.lastIndexOf('_'));
        // A separator at index 0 leaves no species part, so that case is not split.
        if (sep > 0) {
            String speciesPart = lower.substring(0, sep);
            String formPart = lower.substring(sep + 1);
            sp = PokemonSpecies.INSTANCE.getByName(speciesPart);
            if (sp != null) {
                FormData form = findForm(sp, formPart);
                if (form != null) return new SpeciesForm(sp, form);
            }
        }

        return null;
    }

    /**
     * Find a FormData on a species by name, case-insensitively. Also accepts the regional
     * adjective, e.g. {@code alolan} for the Alola form.
     */
    private static FormData findForm(Species species, String formQuery) {
        // Exact case-insensitive match first.
        for (FormData form : species.getForms()) {
            // Form names are compared ignoring case, so "alola" matches the stored "Alola".
            if (form.getName().equalsIgnoreCase(formQuery)) return form;
        }
        // Translate regional adjectives to the stored form names.
        // "alolan" -> "Alola", "galarian" -> "Galar", etc.
        for (Map.Entry<String, String> e : REGIONAL_PREFIX_TO_FORM.entrySet()) {
            // Drops only the trailing underscore of the prefix key, which is why every key must
            // end in exactly one "_".
            String aspect = e.getKey().substring(0, e.getKey().length() - 1); // "alolan_" -> "alolan"
            if (aspect.equalsIgnoreCase(formQuery)) {
                for (FormData form : species.getForms()) {
                    // Returns null when the adjective is known but the species has no such
                    // regional form.
                    if (form.getName().equalsIgnoreCase(e.getValue())) return form;
                }
            }
        }
        return null;
    }

    private static int start(CommandContext<class_2168> ctx, class_243 posOrNull) {
        class_2168 src = ctx.getSource();
        String species = StringArgumentType.getString(ctx, "species");
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        // With no position given, the raid starts at the command source's own position and world.
        class_243 pos = posOrNull != null ? posOrNull : src.method_9222();
        // The boss is scaled to the tier.
        Raid raid = Raid.spawn(
                src.method_9225(), pos, tier, species, tier.scale, null, null);
        // A null result is reported as an unknown species; Raid.spawn's other reasons for null are
        // not told apart here.
        if (raid == null) { src.method_9213(class_2561.method_43470("Unknown species '" + species + "'.").method_27692(class_124.field_1061)); return 0; }
        RaidManager.get().add(raid);
        src.method_9226(() -> class_2561.method_43470("Started a " + tier.bossTitle(raid.speciesName)
                + " (" + tier.seconds + "s).").method_27692(class_124.field_1060), true);
        return 1;
    }

    /**
     * `/pokeraid egg create <tier> <timeTillHatch> <pos>` places an egg at pos and selects it for
     * the caller. Use {@code /pokeraid egg select} to adjust an egg afterwards.
     */
    private static int eggCreate(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        String timeStr = StringArgumentType.getString(ctx, "timeTillHatch");
        // parseDuration gives 0 or less for text it cannot use, and such a time is refused.
        int seconds = Sizes.parseDuration(timeStr);
        if (seconds <= 0) {
            src.method_9213(class_2561.method_43470("Invalid time '" + timeStr
                    + "'. Use e.g. 1d1h1m1s, 5m, 30s.").method_27692(class_124.field_1061));
            return 0;
        }
        class_243 pos = class_2277.method_9736(ctx, "pos");
        // Default egg params: size 3, boss hatch size 3.
        RaidEgg egg = new RaidEgg(
                src.method_9225(), pos, tier, 3, seconds * 20, 3);
        RaidManager.get().addEgg(egg);
        // Direct select by identity - no proximity re-lookup.
        class_3222 player = src.method_44023();
        // A console or command block source has no player, so the egg is still created but not
        // selected.
        if (player != null) {
            RaidManager.get().setSelected(player, egg);
        }
        // The egg is still created with an empty pool; the admin only gets a warning, sent after
        // the success line.
        boolean poolEmpty = PokeRaidsConfig.pool(tier).isEmpty();
        src.method_9226(() -> class_2561.method_43470("Created a " + tier.stars + " egg (size 3, hatches in "
                + Sizes.formatDuration(seconds)
                + ")" + (player != null ? " and selected it." : "."))
                .method_27692(class_124.field_1060), true);
        // Warn when the tier's pool is empty.
        if (poolEmpty) {
            src.method_9226(() -> class_2561.method_43470("Tier " + tier.id
                    + " pool is empty - add species with /pokeraid pool " + tier.id + " add <pokemon>.")
                    .method_27692(class_124.field_1054), false);
        }
        return 1;
    }

    /** `/pokeraid egg select` selects the nearest egg to the caller (for further editing). */
    private static int eggSelect(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3222 player = src.method_44023();
        if (player == null) {
            src.method_9213(class_2561.method_43470("Only players can select eggs.")); return 0;
        }
        // The radius is set by RaidManager; the error text below states 24 blocks and has to be
        // kept in step with it.
        RaidEgg egg = RaidManager.get().selectEgg(player);
        if (egg == null) {
            src.method_9213(class_2561.method_43470("No egg within 24 blocks.").method_27692(class_124.field_1061));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43470("Selected a " + egg.tier().stars
                + " egg  (size " + egg.sizeLevel()
                + ", hatch " + Sizes.formatDuration(egg.hatchSeconds())
                + ", boss size " + egg.hatchSizeLevel() + ").").method_27692(class_124.field_1060), true);
        return 1;
    }

    private static RaidEgg selected(class_2168 src) {
        class_3222 player = src.method_44023();
        // Editing is tied to the player's selection, so a non-player source cannot edit eggs.
        if (player == null) { src.method_9213(class_2561.method_43470("Only players can edit eggs.")); return null; }
        RaidEgg egg = RaidManager.get().selectedEgg(player);
        if (egg == null) {
            src.method_9213(class_2561.method_43470("No egg selected. Stand near an egg and run "
                    + "/pokeraid egg select.").method_27692(class_124.field_1061));
        }
        // Null means an error has already been sent to the source, so callers just return 0.
        return egg;
    }

    private static int eggSetSize(CommandContext<class_2168> ctx) {
        RaidEgg egg = selected(ctx.getSource());
        if (egg == null) return 0;
        int size = IntegerArgumentType.getInteger(ctx, "size");
        // Size is limited to 1-5 by the argument type before it gets here.
        egg.setSize(size);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Egg size set to " + size + "/5.")
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    /** Change a selected egg's tier. */
    private static int eggSetTier(CommandContext<class_2168> ctx) {
        RaidEgg egg = selected(ctx.getSource());
        if (egg == null) return 0;
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        egg.setTier(tier);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Egg tier set to " + tier.stars + ".")
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    /** Change a selected egg's remaining hatch time; a short time makes it hatch soon. */
    private static int eggSetHatchTime(CommandContext<class_2168> ctx) {
        RaidEgg egg = selected(ctx.getSource());
        if (egg == null) return 0;
        String timeStr = StringArgumentType.getString(ctx, "time");
        int seconds = Sizes.parseDuration(timeStr);
        if (seconds <= 0) {
            ctx.getSource().method_9213(class_2561.method_43470("Invalid time '" + timeStr
                    + "'. Use e.g. 1d1h1m1s, 5m, 30s.").method_27692(class_124.field_1061));
            return 0;
        }
        // Unlike eggCreate, this hands over seconds, not ticks; the setter does its own unit
        // handling.
        egg.setHatchSeconds(seconds);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Hatch time set to "
                + Sizes.formatDuration(seconds) + ".")
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int eggGetHatchTime(CommandContext<class_2168> ctx) {
        RaidEgg egg = selected(ctx.getSource());
        if (egg == null) return 0;
        ctx.getSource().method_9226(() -> class_2561.method_43470("Hatch time remaining: "
                + Sizes.formatDuration(egg.hatchSeconds()) + ".")
                .method_27692(class_124.field_1075), false);
        return 1;
    }

    private static int eggSetHatchSize(CommandContext<class_2168> ctx) {
        RaidEgg egg = selected(ctx.getSource());
        if (egg == null) return 0;
        int size = IntegerArgumentType.getInteger(ctx, "size");
        egg.setHatchSize(size);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Boss hatch size set to " + size + "/5.")
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int eggRemove(CommandContext<class_2168> ctx) {
        // Removal searches around the source position within EGG_REMOVE_RADIUS; the "16 blocks" in
        // the error text has to match that constant.
        boolean removed = RaidManager.get()
                .removeNearestEgg(ctx.getSource().method_9222(), EGG_REMOVE_RADIUS);
        if (removed) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("Removed the nearest egg."), true);
            return 1;
        }
        ctx.getSource().method_9213(class_2561.method_43470("No egg within 16 blocks."));
        return 0;
    }

    /** `/pokeraid egg clear` removes ALL eggs. */
    private static int eggClear(CommandContext<class_2168> ctx) {
        // The command succeeds with 1 even when no eggs existed; the count is only reported.
        int n = RaidManager.get().clearEggs();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Removed " + n + " egg(s)."), true);
        return 1;
    }

    /**
     * `/pokeraid hatchSize <pokemon> <size>` spawns an example of the species at the given hatch
     * size, for comparing sizes 1-5 by eye. Left-click it to remove it.
     */
    private static int hatchSizePreview(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String species = StringArgumentType.getString(ctx, "pokemon");
        // The name is checked in lower case, but spawnExample gets it as typed.
        if (PokemonSpecies.INSTANCE.getByName(species.toLowerCase(Locale.ROOT)) == null) {
            src.method_9213(class_2561.method_43470("Unknown species '" + species + "'.").method_27692(class_124.field_1061));
            return 0;
        }
        int size = IntegerArgumentType.getInteger(ctx, "size");
        if (RaidManager.get().spawnExample(src.method_9225(), src.method_9222(), species, size) == null) {
            src.method_9213(class_2561.method_43470("Could not spawn example.")); return 0;
        }
        src.method_9226(() -> class_2561.method_43470("Spawned " + species + " at size " + size
                + "/5. Left-click it to remove.").method_27692(class_124.field_1075), true);
        return 1;
    }

    /** An int argument that may be absent (e.g. optional shinyRate). Absent to {@code def}. */
    private static int optInt(CommandContext<class_2168> ctx, String name, int def) {
        // Brigadier throws IllegalArgumentException for an argument this branch of the command
        // does not have, which is taken as "absent".
        try { return IntegerArgumentType.getInteger(ctx, name); }
        catch (IllegalArgumentException absent) { return def; }
    }

    /** `/pokeraid pool <tier> edit <pokemon>` shows the pool entry as one line. */
    private static int poolShow(CommandContext<class_2168> ctx) {
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        String species = StringArgumentType.getString(ctx, "pokemon");
        PokeRaidsConfig.PoolEntry entry = PokeRaidsConfig.entryFor(tier, species);
        if (entry == null) {
            ctx.getSource().method_9213(class_2561.method_43470(species + " is not in the " + tier.stars
                    + " pool.").method_27692(class_124.field_1061));
            return 0;
        }
        // Shiny shown resolved: an unset rate means the default, and the admin should see the number.
        int shiny = entry.shinyOdds() > 0 ? entry.shinyOdds() : Combat.CATCH_SHINY_ODDS;
        ctx.getSource().method_9226(() -> class_2561.method_43470("\u00a7f" + entry.species()
                + " \u00a77in " + tier.stars + "\u00a77 \u2014 fast: \u00a7f"
                + (entry.fast() != null ? entry.fast() : "auto") + "\u00a77, charged: \u00a7f"
                + (entry.charged() != null ? entry.charged() : "auto")
                + "\u00a77, shiny: \u00a7f1/" + shiny
                + (entry.shinyOdds() > 0 ? "" : " \u00a78(default)")), false);
        return 1;
    }

    /**
     * `/pokeraid pool <tier> edit <pokemon> fast|charged|shinyRate|auto <value>` updates one field
     * of an existing entry without retyping the rest. {@code auto} sets both moves back to null.
     */
    private static int poolEdit(CommandContext<class_2168> ctx, String what) {
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        String species = StringArgumentType.getString(ctx, "pokemon");
        // Edits apply only to an existing entry; the entry's stored species name is reused below,
        // not the spelling the admin typed.
        PokeRaidsConfig.PoolEntry entry = PokeRaidsConfig.entryFor(tier, species);
        if (entry == null) {
            ctx.getSource().method_9213(class_2561.method_43470(species + " is not in the " + tier.stars
                    + " pool — add it first.").method_27692(class_124.field_1061));
            return 0;
        }
        String fast = entry.fast();
        String charged = entry.charged();
        int shiny = entry.shinyOdds();
        switch (what) {
            case "fast" -> {
                String mv = StringArgumentType.getString(ctx, "move");
                // The move is checked against the stored species name, so learnability does not
                // depend on how the argument was typed.
                String err = validateMove(mv, true, PokemonSpecies.INSTANCE.getByName(entry.species().toLowerCase(Locale.ROOT)));
                if (err != null) { ctx.getSource().method_9213(class_2561.method_43470(err).method_27692(class_124.field_1061)); return 0; }
                // Moves are stored normalised, e.g. "Dragon Breath" becomes "dragonbreath".
                fast = norm(mv);
            }
            case "charged" -> {
                String mv = StringArgumentType.getString(ctx, "move");
                String err = validateMove(mv, false, PokemonSpecies.INSTANCE.getByName(entry.species().toLowerCase(Locale.ROOT)));
                if (err != null) { ctx.getSource().method_9213(class_2561.method_43470(err).method_27692(class_124.field_1061)); return 0; }
                charged = norm(mv);
            }
            case "shiny" -> shiny = IntegerArgumentType.getInteger(ctx, "rate");
            case "auto"  -> { fast = null; charged = null; }
            // Unreachable through the registered commands, which only pass these four values.
            default -> { return 0; }
        }
        // addToPool also updates an existing entry, so this persists the field change.
        PokeRaidsConfig.addToPool(tier, entry.species(), fast, charged, shiny, entry.aspect(), entry.weight());
        // Copies for the message lambda, which can capture only effectively final locals.
        String f = fast;
        String c = charged;
        int sh = shiny;
        ctx.getSource().method_9226(() -> class_2561.method_43470("§aUpdated §f" + entry.species()
                + "§a in " + tier.stars + " §7— fast: §f" + (f != null ? f : "auto")
                + "§7, charged: §f" + (c != null ? c : "auto")
                + "§7, shiny: §f1/" + (sh > 0 ? sh : Combat.CATCH_SHINY_ODDS)), true);
        return 1;
    }

    /**
     * `/pokeraid pool <tier> add <pokemon> [fastMove] [chargedMove] [shinyRate]` adds a species
     * (and optionally its chosen raid Moves + per-species shinyRate). Each move must be in our
     * Go-Move whitelist, be a real Cobblemon move, AND be learnable by the species. Shiny odds
     * must be 1..1,000,000.
     */
    private static int poolAdd(CommandContext<class_2168> ctx) {
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        String species = StringArgumentType.getString(ctx, "pokemon");
        if (PokemonSpecies.INSTANCE.getByName(species.toLowerCase(Locale.ROOT)) == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown species '" + species + "'.").method_27692(class_124.field_1061));
            return 0;
        }
        // Both moves are optional; a null move passes validation and is stored as null, which
        // shows as "auto".
        String fast    = optArg(ctx, "fast");
        String charged = optArg(ctx, "charged");
        // Per-species legality: each move must be in our whitelist AND be raid-legal for this species.
        String specId = species.toLowerCase(Locale.ROOT);
        // Already checked non-null above, so the learnability check in validateMove always runs
        // here.
        Species poolSpecies = PokemonSpecies.INSTANCE.getByName(specId);
        String fastErr = validateMove(fast, true, poolSpecies);
        if (fastErr != null) {
            ctx.getSource().method_9213(class_2561.method_43470(fastErr).method_27692(class_124.field_1061));
            return 0;
        }
        String chargedErr = validateMove(charged, false, poolSpecies);
        if (chargedErr != null) {
            ctx.getSource().method_9213(class_2561.method_43470(chargedErr).method_27692(class_124.field_1061));
            return 0;
        }
        String fastKey    = norm(fast);
        String chargedKey = norm(charged);
        // A shiny rate of 0 means unset; the argument type only allows 1 to 1,000,000, so 0 can
        // come only from the default.
        int shiny = optInt(ctx, "shinyRate", 0);
        // addToPool returns false when the species was already in the pool and its entry was
        // replaced, which is reported as "Updated".
        boolean added = PokeRaidsConfig.addToPool(tier, species, fastKey, chargedKey, shiny);
        String moves = (fastKey == null && chargedKey == null) ? ""
                : " §7(fast: " + (fastKey != null ? fastKey : "auto")
                        + ", charged: " + (chargedKey != null ? chargedKey : "auto")
                        + (shiny > 0 ? ", shiny 1/" + shiny : "") + ")";
        ctx.getSource().method_9226(() -> class_2561.method_43470((added ? "Added " : "Updated ")
                + species + " in the " + tier.stars + " pool" + moves + ".").method_27692(class_124.field_1060), true);
        return 1;
    }

    /** Custom getter for an OPTIONAL CLI argument (missing = null instead of throwing). */
    private static String optArg(CommandContext<class_2168> ctx, String name) {
        try { return StringArgumentType.getString(ctx, name); }
        catch (IllegalArgumentException e) { return null; }
    }

    private static String norm(String s) {
        // Lower-cases and drops every character outside a-z and 0-9, so "Hydro-Pump" and "hydro
        // pump" both become "hydropump"; null stays null.
        return s == null ? null : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * Validate a Go-Move name at config time. Returns null if {@code moveKey} is OK, otherwise
     * a human-readable error string. Checks are layered: (1) whitelist membership, (2) the
     * underlying Cobblemon move exists, (3) the given species can learn it.
     *
     * @param moveKey   move name as typed; it is normalised before the checks
     * @param fast      true for a Fast Move, false for Charged
     * @param species   the Species object to check learnability against; null to skip that check
     */
    private static String validateMove(String moveKey, boolean fast) {
        // No species is passed, so the learnability step is skipped.
        return validateMove(moveKey, fast, null);
    }

    private static String validateMove(String moveKey, boolean fast, Species species) {
        // A missing move is valid; it leaves that slot on auto.
        if (moveKey == null) return null;
        String key = norm(moveKey);
        boolean isGo = fast ? GoMoves.isFast(key) : GoMoves.isCharged(key);
        if (!isGo)
            return "'" + moveKey + "' is not a raid " + (fast ? "Fast" : "Charged") + " Move.";
        // The normalised key is also the Cobblemon lookup name, so a raid move must be named the
        // same way in both lists.
        if (Moves.getByName(key) == null)
            return "'" + moveKey + "' isn't a usable Cobblemon move.";
        // When we have the species, check learnability across all its forms at once, so a name
        // that works on at least one form is accepted.
        if (species != null && !RaidTm
                .eligibleForAllForms(species, fast).containsKey(key))
            return species.getName() + " can't learn '" + moveKey + "'.";
        // Null means all checks passed.
        return null;
    }

    private static int poolRemove(CommandContext<class_2168> ctx) {
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        String species = StringArgumentType.getString(ctx, "pokemon");
        boolean removed = PokeRaidsConfig.removeFromPool(tier, species);
        if (removed) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("Removed " + species + " from the "
                    + tier.stars + " pool.").method_27692(class_124.field_1060), true);
            return 1;
        }
        ctx.getSource().method_9213(class_2561.method_43470(species + " is not in the " + tier.stars + " pool."));
        return 0;
    }

    private static int poolList(CommandContext<class_2168> ctx) {
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        List<String> pool = PokeRaidsConfig.pool(tier);
        String body = pool.isEmpty() ? "(empty)" : String.join(", ", pool);
        ctx.getSource().method_9226(() -> class_2561.method_43470(tier.stars + " pool: " + body), false);
        return 1;
    }

    /**
     * {@code /pokeraid spawner list} names every point, with whether spawn points are enabled and
     * the hatch time.
     */
    private static int spawnerList(CommandContext<class_2168> ctx) {
        List<String> lines = Spawners.describe();
        if (lines.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "No spawn points configured.").method_27692(class_124.field_1080), false);
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470("Spawn points ("
                + (Spawners.enabled() ? "enabled" : "DISABLED") + ", hatch "
                + Spawners.describeSeconds(Spawners.hatchSeconds()) + "):")
                .method_27692(class_124.field_1054), false);
        for (String line : lines) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(line)
                    .method_27692(class_124.field_1080), false);
        }
        return lines.size();
    }

    /**
     * {@code /pokeraid spawner add <name> <tier>[:weight],<tier>[:weight],...} adds the caller's
     * position as a point. A missing weight counts as 1; entries that don't parse, name no tier, or
     * have no positive weight are skipped, so a typo'd entry degrades to fewer tiers rather than
     * refusing the point.
     */
    private static int spawnerAdd(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        Map<Integer, Integer> tiers = new LinkedHashMap<>();
        // Entries are split on commas and trimmed, e.g. "1,3:2, 5:0" gives tier 1 weight 1 and
        // tier 3 weight 2, and drops tier 5 for its weight of 0.
        for (String part : StringArgumentType.getString(ctx, "tiers").split(",")) {
            try {
                String piece = part.trim();
                int colon = piece.indexOf(':');
                int tierId = Integer.parseInt(colon < 0 ? piece : piece.substring(0, colon));
                int weight = colon < 0 ? 1 : Integer.parseInt(piece.substring(colon + 1).trim());
                // A repeated tier overwrites its earlier weight, so the last entry for that tier
                // counts.
                if (RaidTier.byId(tierId) != null && weight > 0) tiers.put(tierId, weight);
            } catch (NumberFormatException ignored) {
                // a malformed entry degrades to fewer tiers rather than refusing the point
            }
        }
        if (tiers.isEmpty()) {
            src.method_9213(class_2561.method_43470("No valid tiers in that list - try 1,2,3"));
            return 0;
        }
        class_243 pos = src.method_9222();
        // The world is stored by its dimension id text, which startAtPoint later turns back into a
        // world key.
        String world = src.method_9225().method_27983().method_29177().toString();
        // The point is saved to the config at once, so it survives a restart without a reload.
        Spawners.add(new Spawners.Point(name, world, pos.field_1352, pos.field_1351, pos.field_1350, tiers, 3));
        PokeRaidsConfig.save();
        src.method_9226(() -> class_2561.method_43470("Added spawn point '" + name + "' in " + world
                + " at " + (int) pos.field_1352 + " " + (int) pos.field_1351 + " " + (int) pos.field_1350
                + " for tiers " + tiers).method_27692(class_124.field_1060), true);
        return 1;
    }

    /** {@code /pokeraid spawner remove <index>} uses the index from {@code spawner list}. */
    private static int spawnerRemove(CommandContext<class_2168> ctx) {
        int index = IntegerArgumentType.getInteger(ctx, "index");
        Spawners.Point removed = Spawners.remove(index);
        if (removed == null) {
            ctx.getSource().method_9213(class_2561.method_43470("No spawn point with index " + index));
            return 0;
        }
        PokeRaidsConfig.save();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Removed spawn point '"
                + removed.name() + "'.").method_27692(class_124.field_1060), true);
        return 1;
    }

    /** {@code /pokeraid spawner trigger <index>} fires that point on the next tick. */
    private static int spawnerTrigger(CommandContext<class_2168> ctx) {
        int index = IntegerArgumentType.getInteger(ctx, "index");
        if (!Spawners.trigger(index)) {
            ctx.getSource().method_9213(class_2561.method_43470("No spawn point with index " + index));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470("Spawn point " + index
                + " will fire on the next tick.").method_27692(class_124.field_1060), true);
        return 1;
    }

    /**
     * {@code /pokeraid spawner trigger <index> <tier> [duration]} spawns at point {@code <index>}
     * at that tier right away. A duration sets the hatch time; without one, 0 is passed on.
     */
    private static int spawnerTriggerForced(CommandContext<class_2168> ctx) {
        int index = IntegerArgumentType.getInteger(ctx, "index");
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        // Without a duration argument, secs stays 0 and that 0 is passed on to triggerForced.
        int secs = 0;
        try {
            String durStr = StringArgumentType.getString(ctx, "duration");
            secs = Sizes.parseDuration(durStr);
            // Only a duration that was typed is validated; one that does not parse is refused
            // instead of silently becoming 0.
            if (secs <= 0) {
                ctx.getSource().method_9213(class_2561.method_43470("Invalid duration '"
                        + durStr + "'. Use e.g. 5m, 30s, 1h30m.").method_27692(class_124.field_1061));
                return 0;
            }
        } catch (IllegalArgumentException ignored) {}
        String result = Spawners.triggerForced(index, tier, secs);
        if (result == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Could not spawn at index " + index
                    + " — invalid index, world not loaded, or tier pool is empty."));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470("Spawned " + result + ".").method_27692(class_124.field_1060), true);
        return 1;
    }

    /** `/pokeraid spawner cancel <point>` aborts the active egg at that point. */
    private static int spawnerCancel(CommandContext<class_2168> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        if (Spawners.cancelEgg(name)) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("Cancelled the egg at " + name + ".")
                    .method_27692(class_124.field_1060), true);
            return 1;
        }
        ctx.getSource().method_9213(class_2561.method_43470("No active egg at '" + name + "'."));
        return 0;
    }

    /** {@code /pokeraid spawner enabled <true|false>} kills the trigger without deleting any points. */
    private static int spawnerEnabled(CommandContext<class_2168> ctx) {
        boolean on = BoolArgumentType.getBool(ctx, "on");
        Spawners.setEnabled(on);
        PokeRaidsConfig.save();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Spawn points are now "
                + (on ? "enabled" : "disabled") + ".").method_27692(class_124.field_1060), true);
        return 1;
    }

    /** `/pokeraid reward list <tier>` shows one tier's drops. */
    private static int rewardList(CommandContext<class_2168> ctx) {
        int tier = IntegerArgumentType.getInteger(ctx, "tier");
        ctx.getSource().method_9226(() -> class_2561.method_43470("Tier " + tier + " loot set ("
                + RaidRewards.count() + " rolls per win):").method_27692(class_124.field_1054), false);
        for (String line : RaidRewards.describe(tier))
            ctx.getSource().method_9226(() -> class_2561.method_43470(line).method_27692(class_124.field_1080), false);
        return 1;
    }

    /** `/pokeraid reward add <tier> <band> <item> <amount>`: validates band and item before saving. */
    private static int rewardAdd(CommandContext<class_2168> ctx) {
        int tier = IntegerArgumentType.getInteger(ctx, "tier");
        String band = StringArgumentType.getString(ctx, "band").toLowerCase(Locale.ROOT);
        String raw = StringArgumentType.getString(ctx, "item");
        // An id with no namespace is taken as a Cobblemon item, e.g. "rare_candy" becomes
        // "cobblemon:rare_candy".
        String item = raw.contains(":") ? raw : "cobblemon:" + raw;
        String amount = StringArgumentType.getString(ctx, "amount");
        // The band is checked before the item, so a bad band is reported even when the item is
        // also bad.
        if (!RaidRewards.BANDS.contains(band)) {
            ctx.getSource().method_9213(class_2561.method_43470("Band must be one of " + RaidRewards.BANDS));
            return 0;
        }
        if (!RaidRewards.isValidItem(item)) {
            ctx.getSource().method_9213(class_2561.method_43470("'" + item + "' is not a real item id."));
            return 0;
        }
        // The amount text is parsed by RaidRewards into a min and max pair, e.g. "2-4", and stored
        // as that range.
        int[] range = RaidRewards.parseRange(amount);
        RaidRewards.add(tier, band, item, range[0], range[1]);
        PokeRaidsConfig.save();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Tier " + tier + " "
                + band.toUpperCase(Locale.ROOT) + ": " + item + " x" + amount)
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    /**
     * {@code /pokeraid reward remove <tier> <band> <index>} removes one drop by its index
     * (the {@code [n]} shown by {@code reward list}).
     */
    private static int rewardRemove(CommandContext<class_2168> ctx) {
        int tier = IntegerArgumentType.getInteger(ctx, "tier");
        String band = StringArgumentType.getString(ctx, "band").toLowerCase(Locale.ROOT);
        int index = IntegerArgumentType.getInteger(ctx, "index");
        RaidRewards.Drop removed = RaidRewards.remove(tier, band, index);
        if (removed == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Tier " + tier + " " + band
                    + " has no entry with index " + index));
            return 0;
        }
        PokeRaidsConfig.save();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Removed " + removed.item() + " from tier "
                + tier + " " + band + ".").method_27692(class_124.field_1060), true);
        return 1;
    }

    /** `/pokeraid reward count <n>` sets how many rolls a won raid pays out. */
    private static int rewardCount(CommandContext<class_2168> ctx) {
        int n = IntegerArgumentType.getInteger(ctx, "n");
        RaidRewards.setCount(n);
        PokeRaidsConfig.save();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "Raids now pay out " + n + " reward(s) per win.").method_27692(class_124.field_1060), true);
        return 1;
    }

    /** {@code /pokeraid reward weight <band> <n>}, sets a band's relative share of each payout roll. */
    private static int rewardWeight(CommandContext<class_2168> ctx) {
        // Unlike rewardAdd, the band is passed as typed; setWeight decides on case and returns
        // false for an unknown band.
        String band = StringArgumentType.getString(ctx, "band");
        int n = IntegerArgumentType.getInteger(ctx, "n");
        if (!RaidRewards.setWeight(band, n)) {
            ctx.getSource().method_9213(class_2561.method_43470("Band must be one of " + RaidRewards.BANDS));
            return 0;
        }
        PokeRaidsConfig.save();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "Band weights: " + RaidRewards.weights()).method_27692(class_124.field_1060), true);
        return 1;
    }

    /** {@code /pokeraid reward preview <tier> <rolls>}, rolls the real weighted draw and tallies it. */
    private static int rewardPreview(CommandContext<class_2168> ctx) {
        int tier = IntegerArgumentType.getInteger(ctx, "tier");
        // The rolls argument is at least 1, so the percentages below never divide by zero.
        int rolls = IntegerArgumentType.getInteger(ctx, "rolls");
        // LinkedHashMaps keep the tallies in the order they were first rolled.
        Map<String, Integer> perBand = new LinkedHashMap<>();
        Map<String, Integer> perItem = new LinkedHashMap<>();
        for (RaidRewards.Won won : RaidRewards.roll(tier, rolls)) {
            // Band tallies count draws, while item tallies add the amounts won, so an item total
            // can be higher than its band's draw count.
            perBand.merge(won.band(), 1, Integer::sum);
            perItem.merge(won.item(), won.amount(), Integer::sum);
        }
        // No draws at all means the tier has no loot set; this is reported as an error with 0.
        if (perBand.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43470("Tier " + tier + " has no loot set."));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470(rolls + " rolls on tier " + tier + ":")
                .method_27692(class_124.field_1054), false);
        perBand.forEach((band, n) -> ctx.getSource().method_9226(() -> class_2561.method_43470(String.format(
                "  %-10s %3d  %.1f%%", band, n, 100.0 * n / rolls)).method_27692(class_124.field_1080), false));
        perItem.forEach((item, total) -> ctx.getSource().method_9226(() -> class_2561.method_43470(
                "    " + item + " total x" + total).method_27692(class_124.field_1063), false));
        return 1;
    }

    /** {@code /pokeraid reward species list <species>} shows one species's drops. */
    private static int rewardSpeciesList(CommandContext<class_2168> ctx) {
        String species = StringArgumentType.getString(ctx, "species");
        ctx.getSource().method_9226(() -> class_2561.method_43470(species + " rewards:"
                + RaidRewards.describeSpecies(species)).method_27692(class_124.field_1054), false);
        return 1;
    }

    /**
     * {@code /pokeraid reward species add <species> <item> <amount> <chance>}. Chance is a percent
     * (0-100) so it can be typed the way a human reads it.
     */
    private static int rewardSpeciesAdd(CommandContext<class_2168> ctx) {
        String species = StringArgumentType.getString(ctx, "species");
        String raw = StringArgumentType.getString(ctx, "item");
        // Like rewardAdd, a bare item name gets the Cobblemon namespace before it is checked.
        String item = raw.contains(":") ? raw : "cobblemon:" + raw;
        String amount = StringArgumentType.getString(ctx, "amount");
        double chance = DoubleArgumentType.getDouble(ctx, "chance");
        if (!RaidRewards.isValidItem(item)) {
            ctx.getSource().method_9213(class_2561.method_43470("'" + item + "' is not a real item id."));
            return 0;
        }
        int[] range = RaidRewards.parseRange(amount);
        // The species name is stored as typed; it is not checked against the species registry
        // here.
        RaidRewards.addSpecies(species, item, range[0], range[1], chance);
        PokeRaidsConfig.save();
        // Also tell the admin whether this species's drops replace or stack with its tier table.
        ctx.getSource().method_9226(() -> class_2561.method_43470(String.format(
                "%s: %s x%s at %.1f%% (%s)", species, item, amount, chance,
                RaidRewards.replacesTier(species) ? "replaces the tier table" : "stacks with the tier table"))
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    /** {@code /pokeraid reward species remove <species> <index>} removes one drop by its index. */
    private static int rewardSpeciesRemove(CommandContext<class_2168> ctx) {
        String species = StringArgumentType.getString(ctx, "species");
        int index = IntegerArgumentType.getInteger(ctx, "index");
        RaidRewards.Drop removed = RaidRewards.removeSpecies(species, index);
        if (removed == null) {
            ctx.getSource().method_9213(class_2561.method_43470(species + " has no reward with index " + index));
            return 0;
        }
        PokeRaidsConfig.save();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Removed " + removed.item() + " from "
                + species + ".").method_27692(class_124.field_1060), true);
        return 1;
    }

    /** {@code /pokeraid reward species replaceTier <species> <true|false>} toggles the replace flag. */
    private static int rewardSpeciesReplace(CommandContext<class_2168> ctx) {
        String species = StringArgumentType.getString(ctx, "species");
        boolean on = BoolArgumentType.getBool(ctx, "on");
        // The flag is saved even when the species has no drops of its own.
        RaidRewards.setReplacesTier(species, on);
        PokeRaidsConfig.save();
        ctx.getSource().method_9226(() -> class_2561.method_43470(species + " now "
                + (on ? "replaces" : "stacks with") + " its tier table.").method_27692(class_124.field_1060), true);
        return 1;
    }

    /**
     * {@code /pokeraid start <species> <tier> <point>} starts a raid at a saved spawn point, in the
     * world that point belongs to.
     */
    private static int startAtPoint(CommandContext<class_2168> ctx) {
        String pointName = StringArgumentType.getString(ctx, "point");
        // The greedy argument keeps spaces, so a name with spaces can be typed in full;
        // Spawners.byName decides whether an underscore form also matches.
        Spawners.Point point = Spawners.byName(pointName);
        if (point == null) {
            ctx.getSource().method_9213(class_2561.method_43470("No spawn point called '"
                    + pointName + "'. Known points: " + Spawners.names()));
            return 0;
        }
        String species = StringArgumentType.getString(ctx, "species");
        RaidTier tier = RaidTier.byId(IntegerArgumentType.getInteger(ctx, "tier"));
        class_3218 level = ctx.getSource().method_9211()
                .method_3847(class_5321.method_29179(
                        class_7924.field_41223,
                        class_2960.method_60654(point.world())));
        // A null tier is reported with the unloaded-world message; the tier is limited to 1-20 by
        // the argument, so RaidTier.byId decides whether a tier in that range can be null.
        if (level == null || tier == null) {
            ctx.getSource().method_9213(class_2561.method_43470("That point names a world that is not loaded."));
            return 0;
        }
        Raid raid = Raid.spawn(
                level, point.pos(), tier, species, tier.scale, null, null);
        if (raid == null) {
            ctx.getSource().method_9213(class_2561.method_43470(
                    "Could not spawn that raid - unknown species, or the chunk is not loaded."));
            return 0;
        }
        RaidManager.get().add(raid);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Started a "
                + tier.bossTitle(raid.speciesName) + " at " + point.name() + ".")
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    /** `/pokeraid combat set <key> <value>`: change a combat setting and show the old and new value. */
    private static int combatSet(CommandContext<class_2168> ctx) {
        String key = StringArgumentType.getString(ctx, "key");
        double value = DoubleArgumentType.getDouble(ctx, "value");
        // The knob is looked up before setting, so an unknown key is refused and never created by
        // setCombat.
        var before = PokeRaidsConfig.combatKnob(key);
        if (before == null) {
            ctx.getSource().method_9213(class_2561.method_43470("No combat setting called '" + key + "'. Try /pokeraid combat list."));
            return 0;
        }
        // The old value is read before the write, because the knob returned afterwards shows only
        // the new one.
        String was = before.show();
        PokeRaidsConfig.CombatKnob knob = PokeRaidsConfig.setCombat(key, value);
        ctx.getSource().method_9226(() -> class_2561.method_43470(knob.key() + ": " + was + " -> " + knob.show())
                .method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int combatGet(CommandContext<class_2168> ctx) {
        String key = StringArgumentType.getString(ctx, "key");
        PokeRaidsConfig.CombatKnob knob = PokeRaidsConfig.combatKnob(key);
        if (knob == null) {
            ctx.getSource().method_9213(class_2561.method_43470("No combat setting called '" + key + "'. Try /pokeraid combat list."));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470(knob.key() + " = " + knob.show()).method_27692(class_124.field_1060), false);
        return 1;
    }

    /** Lists every knob. The admin needs to see that the knob exists before tuning it. */
    private static int combatList(CommandContext<class_2168> ctx) {
        ctx.getSource().method_9226(() -> class_2561.method_43470("Combat settings:").method_27692(class_124.field_1065), false);
        for (PokeRaidsConfig.CombatKnob knob : PokeRaidsConfig.combatKnobs()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("  " + knob.key() + " = " + knob.show()).method_27692(class_124.field_1080), false);
        }
        return 1;
    }

    private static int reload(CommandContext<class_2168> ctx) {
        // Reload reads the config file again; values changed by commands are already saved, so
        // this picks up edits made to the file by hand.
        PokeRaidsConfig.load();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Reloaded PokeRaids config.").method_27692(class_124.field_1060), true);
        return 1;
    }

    private static int stop(CommandContext<class_2168> ctx) {
        // Counts are taken before stopAll, since afterwards both are cleared and the report would
        // show zeros.
        int n = RaidManager.get().count();
        int e = RaidManager.get().eggCount();
        RaidManager.get().stopAll();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Stopped " + n + " raid(s), " + e + " egg(s), and cleared previews."), true);
        return 1;
    }

    private static int list(CommandContext<class_2168> ctx) {
        int n = RaidManager.get().count();
        int e = RaidManager.get().eggCount();
        ctx.getSource().method_9226(() -> class_2561.method_43470(n + " active raid(s), " + e + " egg(s)."), false);
        return 1;
    }
}
