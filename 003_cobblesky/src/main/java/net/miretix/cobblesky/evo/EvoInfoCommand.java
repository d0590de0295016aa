/*
 * Registers /evoinfo with an operator-only reload subcommand and a species argument that gets name
 * suggestions. The show path resolves the query with EvoInfo.find and builds the node list with
 * EvoInfo.chain. A player then gets the EvoInfoGui menu, while a source with no player falls back
 * to coloured text lines from EvoInfo.render. Each handler returns a count of notes, nodes or
 * lines, or 0 on failure.
 */
package net.miretix.cobblesky.evo;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Registers the /evoinfo command pair. */
public final class EvoInfoCommand {

    private EvoInfoCommand() {}

    /**
     * Names are lower-cased with spaces turned to underscores, e.g. "Mr. Mime" becomes "mr._mime";
     * find compares through key, which drops non-alphanumerics, so the suggestion still resolves.
     */
    private static final SuggestionProvider<class_2168> SPECIES_SUGGESTIONS = (ctx, builder) ->
            class_2172.method_9264(PokemonSpecies.INSTANCE.getSpecies().stream()
                    .map(s -> s.getName().toLowerCase(Locale.ROOT).replace(' ', '_')), builder);

    public static void register(CommandDispatcher<class_2168> d) {
        // The greedy string takes the rest of the input, so multi-word names such as "Iron Thorns"
        // arrive as one query.
        d.register(class_2170.method_9247("evoinfo")
                // Operator-only: re-reads the evolution notes without a game restart.
                .then(class_2170.method_9247("reload")
                        .requires(src -> src.method_9259(2))
                        .executes(EvoInfoCommand::reload))
                .then(class_2170.method_9244("species", StringArgumentType.greedyString())
                        .suggests(SPECIES_SUGGESTIONS)
                        .executes(EvoInfoCommand::show)));
    }

    private static int reload(CommandContext<class_2168> ctx) {
        int n = EvoNotes.reload();
        // A negative count is how EvoNotes.reload reports a failed read; the command then returns
        // 0 instead of a count.
        if (n < 0) {
            ctx.getSource().method_9213(class_2561.method_43470("evoinfo: could not read evoinfo.json - see the console."));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470("evoinfo: reloaded " + n + " note" + (n == 1 ? "" : "s") + ".")
                .method_27692(class_124.field_1060), true);
        return n;
    }

    private static int show(CommandContext<class_2168> ctx) {
        String query = StringArgumentType.getString(ctx, "species");
        Species species = EvoInfo.find(query);
        if (species == null) {
            ctx.getSource().method_9213(class_2561.method_43470("No Pokemon called \"" + query + "\"."));
            return 0;
        }

        class_3222 player = ctx.getSource().method_44023();
        List<EvoInfo.Node> nodes = EvoInfo.chain(species);

        if (player != null) {
            // In game: show the tree as a menu instead of dumping lines into chat.
            if (nodes.size() == 1) {
                // chain always adds the base first, so a single node means the species has no
                // evolutions and no menu is opened.
                ctx.getSource().method_9226(() -> class_2561.method_43470(species.getName() + " does not evolve.")
                        .method_27692(class_124.field_1080), false);
                return 1;
            }
            EvoInfoGui.open(player, nodes.toArray(new EvoInfo.Node[0]), species.getName());
            return nodes.size();
        }

        // From the console (no player) there is no menu to open — fall back to chat lines.
        return printLines(ctx, species);
    }

    private static int printLines(CommandContext<class_2168> ctx, Species species) {
        List<String> lines = EvoInfo.render(species);

        // Only the header line means no evolutions and no base note; a base with a note gives two
        // lines and goes through the loop instead.
        if (lines.size() == 1) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(lines.get(0)).method_27692(class_124.field_1075), false);
            ctx.getSource().method_9226(() -> class_2561.method_43470("  does not evolve").method_27692(class_124.field_1080), false);
            return 1;
        }

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // The checks run in order, so the header keeps its colour even when it carries the
            // asked marker.
            class_124 colour = i == 0 ? class_124.field_1075
                    : line.contains("<- you asked") ? class_124.field_1054
                    : line.stripLeading().startsWith("note:") ? class_124.field_1080
                    : class_124.field_1068;
            ctx.getSource().method_9226(() -> class_2561.method_43470(line).method_27692(colour), false);
        }
        // The count includes note lines as well as species lines.
        return lines.size();
    }
}
