/*
 * Admin commands that read and rewrite a player's stored XP, under two identical command roots.
 * Every subcommand resolves exactly one profile through LevelCommands.single, changes LevelState,
 * and replies through Messages. Level-based edits go through applyLevel, which turns a level into
 * that level's XP floor. Level rises from setlevel and setxp reach an online target through
 * announce, while givexp to an online player uses Levels.award for its own feedback. Handlers
 * return 1 on success and 0 when the target could not be resolved.
 */
package net.miretix.cobblesky.levels;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2191;
import net.minecraft.class_3222;
import net.miretix.cobblesky.CobbleSky;
import net.miretix.cobblesky.config.CobbleSkyConfig;
import net.miretix.cobblesky.config.Messages;

/**
 * /leveladmin (alias: /levelsadmin, op level 2): setlevel (capped at the level
 * cap), removelevel, givexp/takexp/setxp and check.
 */
public final class LevelAdminCommands {

    private LevelAdminCommands() {}

    /**
     * Each root gets its own tree built by tree(), so both names accept the same subcommands.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(tree("leveladmin"));
        dispatcher.register(tree("levelsadmin"));
    }

    private static LiteralArgumentBuilder<class_2168> tree(String name) {
        // The requires check hides the whole tree unless the mod and levels are enabled and the
        // source passes permission level 2. The integer arguments have lower bounds (1, or 0 for
        // setxp), so zero or negative amounts are rejected while parsing. removelevel without a
        // count removes one level.
        return class_2170.method_9247(name)
                .requires(src -> CobbleSky.isEnabled()
                        && CobbleSkyConfig.levelsEnabled
                        && src.method_9259(2))
                .then(class_2170.method_9247("setlevel")
                        .then(player().then(class_2170.method_9244("level", IntegerArgumentType.integer(1))
                                .executes(LevelAdminCommands::setLevel))))
                .then(class_2170.method_9247("removelevel")
                        .then(player()
                                .executes(ctx -> removeLevels(ctx, 1))
                                .then(class_2170.method_9244("levels", IntegerArgumentType.integer(1))
                                        .executes(ctx -> removeLevels(ctx, IntegerArgumentType.getInteger(ctx, "levels"))))))
                .then(class_2170.method_9247("givexp")
                        .then(player().then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                .executes(LevelAdminCommands::giveXp))))
                .then(class_2170.method_9247("takexp")
                        .then(player().then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                .executes(LevelAdminCommands::takeXp))))
                .then(class_2170.method_9247("setxp")
                        .then(player().then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                .executes(LevelAdminCommands::setXp))))
                .then(class_2170.method_9247("check")
                        .then(player().executes(LevelAdminCommands::check)));
    }

    private static RequiredArgumentBuilder<class_2168, ?> player() {
        // A new node per call; single reads its value back by the name player.
        return class_2170.method_9244("player", class_2191.method_9329());
    }

    /** Sets a level directly (XP snaps to the level's floor), capped. */
    private static int setLevel(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) {
            return 0;
        }
        // Levels above the configured cap are clamped: with a cap of 100, setlevel 150 stores
        // level 100's XP. A lower level than the current one is allowed and simply lowers XP.
        int wanted = Math.min(IntegerArgumentType.getInteger(ctx, "level"), CobbleSkyConfig.levelCap);
        return applyLevel(src, target, wanted, "level_setlevel");
    }

    private static int removeLevels(CommandContext<class_2168> ctx, int levels) {
        class_2168 src = ctx.getSource();
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) {
            return 0;
        }
        LevelState state = LevelState.get(src.method_9211());
        // Counts down from the level derived from current XP, never below 1: at level 5,
        // removelevel 10 gives max(1, -5) = 1.
        int now = Levels.levelForXp(state.xpOf(target.getId()));
        return applyLevel(src, target, Math.max(1, now - levels), "level_removed");
    }

    private static int applyLevel(class_2168 src, GameProfile target, int level, String message) {
        LevelState state = LevelState.get(src.method_9211());
        UUID id = target.getId();
        // before is read ahead of the write so announce can compare old and new levels.
        int before = Levels.levelForXp(state.xpOf(id));
        // XP is set to exactly the level's cumulative floor, so progress into it resets to 0; with
        // cap 10 and levelXpAtCap 900, level 4 stores round(900 * 12 / 90) = 120.
        int xp = Levels.xpForLevel(level);
        state.setXp(id, xp);
        announce(src, id, before, level);
        Messages.success(src, message,
                "player", target.getName(), "level", level, "xp", xp, "colour", Levels.colourOf(level));
        return 1;
    }

    /** Adds raw XP; online players go through Levels.award so the gain and any level-up are shown. */
    private static int giveXp(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) {
            return 0;
        }
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // A null lookup means the target is offline; XP is then added to the stored total with no
        // action bar or level-up message.
        class_3222 online = src.method_9211().method_3760().method_14602(target.getId());
        if (online != null) {
            Levels.award(online, amount);
        } else {
            LevelState.get(src.method_9211()).addXp(target.getId(), amount);
        }
        Messages.success(src, "level_granted", "amount", amount, "player", target.getName());
        return 1;
    }

    private static int takeXp(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) {
            return 0;
        }
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        LevelState state = LevelState.get(src.method_9211());
        UUID id = target.getId();
        // Clamped at 0: 30 XP minus 50 stores 0. There is no announce here, because the level can
        // only stay the same or fall.
        state.setXp(id, Math.max(0, state.xpOf(id) - amount));
        // Values are reread from state after the write, so the reply shows the clamped total.
        Messages.success(src, "level_taken",
                "amount", amount, "player", target.getName(),
                "xp", state.xpOf(id), "level", Levels.levelForXp(state.xpOf(id)),
                "colour", Levels.colourOf(Levels.levelForXp(state.xpOf(id))));
        return 1;
    }

    private static int setXp(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) {
            return 0;
        }
        int xp = IntegerArgumentType.getInteger(ctx, "amount");
        LevelState state = LevelState.get(src.method_9211());
        UUID id = target.getId();
        int before = Levels.levelForXp(state.xpOf(id));
        state.setXp(id, xp);
        // The new level comes from the requested XP, which may exceed the cap's XP; levelForXp
        // still stops at the cap.
        int now = Levels.levelForXp(xp);
        announce(src, id, before, now);
        Messages.success(src, "level_set",
                "player", target.getName(), "xp", xp, "level", now, "colour", Levels.colourOf(now));
        return 1;
    }

    private static int check(CommandContext<class_2168> ctx) {
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) {
            return 0;
        }
        // Passing a name makes report use its _other message keys.
        LevelCommands.report(ctx.getSource(), target.getId(), target.getName());
        return 1;
    }

    private static void announce(class_2168 src, UUID id, int before, int now) {
        // Only upward changes notify, and only when the target is online; lowering a level sends
        // nothing to the player.
        if (now <= before) {
            return;
        }
        class_3222 online = src.method_9211().method_3760().method_14602(id);
        if (online != null) {
            Messages.send(online, "level_up", "level", now, "colour", Levels.colourOf(now));
        }
    }
}
