/*
 * Builds the brigadier tree for the surge command, gated by method_9259(2), with list, reload,
 * start and end branches. The start and end branches turn the player argument into a team plot
 * through plotOf and the island name into a region index through region, then pass plot x, plot z
 * and region to Surges.start or Surges.end. The list branch reads Surges.all and prints one line
 * per running Surge. Each executor returns a positive count on success and 0 when a lookup fails.
 */
package net.miretix.cobblesky.surge;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2191;
import net.minecraft.class_2561;
import net.miretix.cobblesky.island.IslandBuilder;
import net.miretix.cobblesky.island.IslandState;

/** /surge list / reload / start <player> <island> / end <player> <island> — ops decide who surges, where. */
public final class SurgeCommands {

    private SurgeCommands() {}

    /**
     * The island suggestions come from IslandBuilder.REGION_ISLAND, the same array that list and
     * start index with a region number to print an island name.
     */
    public static LiteralArgumentBuilder<class_2168> node() {
        return class_2170.method_9247("surge")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("list").executes(SurgeCommands::list))
                .then(class_2170.method_9247("reload").executes(ctx -> {
                    // Feedback is sent only after Surges.load returns, so if load throws, no
                    // success message appears.
                    Surges.load();
                    ctx.getSource().method_9226(() -> class_2561.method_43470("Surge settings reloaded."), true);
                    return 1;
                }))
                .then(class_2170.method_9247("start").then(class_2170.method_9244("player", class_2191.method_9329())
                        .then(class_2170.method_9244("island", StringArgumentType.word())
                                .suggests((c, b) -> class_2172.method_9253(IslandBuilder.REGION_ISLAND, b))
                                .executes(SurgeCommands::start))))
                .then(class_2170.method_9247("end").then(class_2170.method_9244("player", class_2191.method_9329())
                        .then(class_2170.method_9244("island", StringArgumentType.word())
                                .suggests((c, b) -> class_2172.method_9253(IslandBuilder.REGION_ISLAND, b))
                                .executes(SurgeCommands::end))));
    }

    private static int list(CommandContext<class_2168> ctx) {
        List<Surges.Surge> all = Surges.all();
        long now = System.currentTimeMillis();
        ctx.getSource().method_9226(() -> class_2561.method_43470(all.isEmpty() ? "No Surges running." : all.size() + " Surge(s) running:"), false);
        for (Surges.Surge s : all) {
            // Integer division rounds down, so 150000 ms left shows as 2m. Math.max turns a
            // negative remainder into 0 for a Surge that Surges.all still returns after its endsAt
            // has passed.
            long mins = Math.max(0L, (s.endsAt() - now) / 60000L);
            ctx.getSource().method_9226(() -> class_2561.method_43470(" plot " + s.px() + "," + s.pz() + " "
                    + IslandBuilder.REGION_ISLAND[s.region()] + ": " + String.join(" & ", s.types())
                    + " (" + mins + "m left, " + s.boosted().get() + " spawn picks boosted)"), false);
        }
        // The command result is the number of running Surges, so it is 0 when none are listed.
        return all.size();
    }

    /**
     * Reports an error and returns null when the selector matches zero or several profiles, or
     * when the player has no island. Otherwise it returns the teamPlot array, whose indexes 0 and
     * 1 start and end use as plot coordinates.
     */
    private static int[] plotOf(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        Collection<GameProfile> profiles = class_2191.method_9330(ctx, "player");
        if (profiles.size() != 1) {
            ctx.getSource().method_9213(class_2561.method_43470("Name exactly one player."));
            return null;
        }
        // The plot is looked up by the UUID of the single matched profile, so team members share
        // the same plot.
        int[] plot = IslandState.get(ctx.getSource().method_9211()).teamPlot(profiles.iterator().next().getId());
        if (plot == null) ctx.getSource().method_9213(class_2561.method_43470("That player has no island."));
        return plot;
    }

    /**
     * A negative index means the name was not recognised. The error is reported here and the
     * negative value is returned for the caller to test.
     */
    private static int region(CommandContext<class_2168> ctx) {
        int r = IslandBuilder.regionForName(StringArgumentType.getString(ctx, "island"));
        if (r < 0) ctx.getSource().method_9213(class_2561.method_43470("Unknown island."));
        return r;
    }

    private static int start(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        int[] plot = plotOf(ctx);
        // Both lookups run before the combined check, so a bad player and a bad island each report
        // their own error in one call.
        int r = region(ctx);
        if (plot == null || r < 0) return 0;
        Surges.Surge s = Surges.start(ctx.getSource().method_9211(), plot[0], plot[1], r);
        // A null from Surges.start is read as that region having no Surge types configured.
        if (s == null) {
            ctx.getSource().method_9213(class_2561.method_43470("That island has no Surge types configured."));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470("Started a " + String.join(" & ", s.types())
                + " Surge on the " + IslandBuilder.REGION_ISLAND[r] + " island."), true);
        return 1;
    }

    private static int end(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        int[] plot = plotOf(ctx);
        int r = region(ctx);
        if (plot == null || r < 0) return 0;
        boolean ended = Surges.end(ctx.getSource().method_9211(), plot[0], plot[1], r);
        // Feedback is sent in both outcomes, but the command returns 1 only when a Surge was
        // actually ended.
        ctx.getSource().method_9226(() -> class_2561.method_43470(ended ? "Surge ended." : "No Surge running there."), true);
        return ended ? 1 : 0;
    }
}
