/*
 * Builds an op-only "cseggs" command tree (permission level 2) with give, status and reload
 * branches, each reading its arguments from the Brigadier context and answering through the
 * command source. give grants eggs one at a time through EggGrant and tallies where each one
 * landed. status walks the target player's party and lists each egg's progress. reload re-reads
 * EggConfig and echoes every tier's settings back to the sender.
 */
package net.miretix.cobbleskyeggs.command;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.miretix.cobbleskyeggs.config.EggConfig;
import net.miretix.cobbleskyeggs.egg.Egg;
import net.miretix.cobbleskyeggs.egg.EggGrant;
import net.miretix.cobbleskyeggs.egg.EggTier;

/**
 * Op commands for the eggs, under "/cseggs".
 *
 *   /cseggs give <player> <tier> [count]   make a player a fresh egg of that tier
 *   /cseggs status [player]                list a player's eggs and how far along they are
 *   /cseggs reload                         reload settings.json and say what it now holds
 *
 * The tier argument suggests the real tiers: 1, 3, 5 and 9.
 */
public final class EggCommands {

    private EggCommands() {
    }

    /**
     * The tier argument accepts any integer from 1 to 9, and the suggestions are only hints, so an
     * id that has no tier still parses and has to be rejected inside give. count is optional,
     * defaults to 1 and is capped at 6; status without a player targets the sender itself.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("cseggs")
                .requires(src -> src.method_9259(2))

                .then(class_2170.method_9247("give")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 9))
                                        .suggests((ctx, builder) -> class_2172.method_9253(new String[]{"1", "3", "5", "9"}, builder))
                                        .executes(ctx -> give(ctx, 1))
                                        .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 6))
                                                .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))))

                .then(class_2170.method_9247("status")
                        .executes(ctx -> status(ctx, ctx.getSource().method_9207()))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(ctx -> status(ctx, class_2186.method_9315(ctx, "player")))))

                .then(class_2170.method_9247("reload")
                        .executes(EggCommands::reload)));
    }

    private static int give(CommandContext<class_2168> ctx, int count) throws CommandSyntaxException {
        class_3222 player = class_2186.method_9315(ctx, "player");
        int id = IntegerArgumentType.getInteger(ctx, "tier");
        EggTier tier = EggTier.byId(id);

        // An id such as 4 passes the argument range of 1 to 9, but if byId has no tier for it, the
        // command stops here with result 0 before granting anything.
        if (tier == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Tier must be 1, 3, 5 or 9 (test) - there is no tier " + id + "."));
            return 0;
        }

        int toParty = 0;
        int toPc = 0;

        for (int i = 0; i < count; i++) {
            // Each egg is granted separately, so a failure part way through leaves the eggs
            // granted before it in place, and the command still returns 0.
            switch (EggGrant.give(player, tier, true)) {
                case PARTY -> toParty++;
                case PC -> toPc++;
                // Stop at the first failure.
                case FAILED -> {
                    ctx.getSource().method_9213(class_2561.method_43470("Could not create the egg - check the server log."));
                    return 0;
                }
                // Any other result counts toward neither tally and does not stop the loop.
                default -> {
                }
            }
        }

        // The counters change inside the loop, so they are copied into locals that never change,
        // which the feedback lambda is allowed to capture.
        int party = toParty;
        int pc = toPc;
        // The split suffix is shown only when at least one egg went to the PC: count 3 with 2 to
        // the party and 1 to the PC ends with "(2 to party, 1 to PC)", while all 3 to the party
        // adds nothing.
        ctx.getSource().method_9226(() -> class_2561.method_43470("Gave " + player.method_7334().getName() + " " + count + "x ")
                .method_10852(Egg.name(tier))
                .method_10852(class_2561.method_43470(pc == 0 ? "" : "  (" + party + " to party, " + pc + " to PC)").method_27692(class_124.field_1080)), true);

        return count;
    }

    /**
     * Returns the number of eggs found in the party, so a party without eggs gives result 0.
     */
    private static int status(CommandContext<class_2168> ctx, class_3222 player) {
        class_2168 source = ctx.getSource();
        source.method_9226(() -> class_2561.method_43470("Eggs carried by " + player.method_7334().getName()).method_27692(class_124.field_1065), false);

        int found = 0;
        // Only the party is listed: that is the only place an egg accrues steps.
        for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (!Egg.is(pokemon)) continue;
            found++;

            // tier and pokemon are fresh locals on every pass, which lets the lambda capture them.
            EggTier tier = Egg.tierOf(pokemon);
            source.method_9226(() -> class_2561.method_43470("  ")
                    .method_10852(Egg.name(tier))
                    .method_10852(class_2561.method_43470("  "))
                    .method_10852(Egg.progress(pokemon)), false);
        }

        if (found == 0) {
            source.method_9226(() -> class_2561.method_43470("  nothing in the party").method_27692(class_124.field_1063), false);
            source.method_9226(() -> class_2561.method_43470("  (an Egg needs to be in your party for steps to accrue)").method_27692(class_124.field_1063), false);
        }

        return found;
    }

    private static int reload(CommandContext<class_2168> ctx) {
        EggConfig.load();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Reloaded settings.json.").method_27692(class_124.field_1060), true);

        // Echo back what was read, so the loaded values can be checked.
        for (EggTier tier : EggTier.values()) {
            // Steps are printed with grouping separators, so a setting of 2500 blocks shows as
            // "2,500 steps".
            EggConfig.TierSettings settings = EggConfig.of(tier);
            ctx.getSource().method_9226(() -> class_2561.method_43470("  ")
                    .method_10852(Egg.name(tier))
                    .method_10852(class_2561.method_43470("  " + "%,d".formatted(settings.blocks()) + " steps, " + "level " + settings.level() + ", " + settings.species().size() + " species").method_27692(class_124.field_1080)), false);
        }

        return 1;
    }
}
