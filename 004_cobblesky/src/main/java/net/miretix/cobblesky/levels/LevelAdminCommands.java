/*
 * Registers the staff command trees leveladmin and levelsadmin, with subcommands that set or strip
 * levels, give, take or set XP, and check a player. Every handler resolves exactly one profile
 * through LevelCommands.single and returns 0 if that fails, then reads or writes the XP saved in
 * LevelState for the server. Levels are stored only as total XP: level changes convert through
 * Levels.xpForLevel, and XP changes are read back as levels through Levels.levelForXp. When a
 * change raises an online player's level, announce sends them the level-up message.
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
 * The staff-side level commands.
 *
 * <p>Available only while the mod and its levels module are enabled, and only to senders with
 * permission level 2.
 */
public final class LevelAdminCommands {
    private LevelAdminCommands() {}

    public static void register(CommandDispatcher<class_2168> d) {
        // Both names get an identical tree built separately by tree, so either spelling reaches
        // the same handlers.
        d.register(tree("leveladmin"));
        d.register(tree("levelsadmin"));
    }

    private static LiteralArgumentBuilder<class_2168> tree(String name) {
        // The requires check runs for each sender, so disabling the mod or the levels module hides
        // the whole tree without registering it again. The argument bounds reject a level, removal
        // count or given or taken amount below 1, and a setxp amount below 0. removelevel with no
        // count removes one level.
        return class_2170.method_9247(name)
            .requires(src -> CobbleSky.isEnabled()
                && CobbleSkyConfig.levelsEnabled
                && src.method_9259(2))
            .then(class_2170.method_9247("setlevel")
                .then(player().then(class_2170.method_9244("level", IntegerArgumentType.integer(1))
                    .executes(LevelAdminCommands::setLevel))))
            .then(class_2170.method_9247("removelevel")
                .then(player().executes(c -> removeLevels(c, 1))
                    .then(class_2170.method_9244("levels", IntegerArgumentType.integer(1))
                        .executes(c -> removeLevels(c, IntegerArgumentType.getInteger(c, "levels"))))))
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

    /**
     * Builds the target argument shared by every subcommand. The name player must match what
     * LevelCommands.single reads back.
     */
    private static RequiredArgumentBuilder<class_2168, ?> player() {
        return class_2170.method_9244("player", class_2191.method_9329());
    }

    private static int setLevel(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) return 0;
        // Requests above levelCap are clamped to it. Example: with a cap of 50, setlevel 80 sets
        // level 50.
        int wanted = Math.min(IntegerArgumentType.getInteger(ctx, "level"), CobbleSkyConfig.levelCap);
        return applyLevel(src, target, wanted, "level_setlevel");
    }

    private static int removeLevels(CommandContext<class_2168> ctx, int levels) {
        class_2168 src = ctx.getSource();
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) return 0;
        LevelState state = LevelState.get(src.method_9211());
        // Example: a level-5 player given removelevel 10 computes 5 - 10 = -5 and lands on level
        // 1.
        int now = Levels.levelForXp(state.xpOf(target.getId()));
        // Never strip below level 1.
        return applyLevel(src, target, Math.max(1, now - levels), "level_removed");
    }

    /** Snap a player to {@code level} by setting the total XP that produces it, then confirm. */
    private static int applyLevel(class_2168 src, GameProfile target, int level,
                                  String message) {
        LevelState state = LevelState.get(src.method_9211());
        UUID id = target.getId();
        int before = Levels.levelForXp(state.xpOf(id));
        // The saved XP is overwritten, not adjusted, so raising and lowering a level take the same
        // path.
        int xp = Levels.xpForLevel(level);
        state.setXp(id, xp);
        // announce speaks only when the new level exceeds the old one, so lowering a level is
        // silent to the target.
        announce(src, id, before, level);
        Messages.success(src, message, "player", target.getName(),
            "level", level, "xp", xp,
            "colour", Levels.colourOf(level));
        return 1;
    }

    /** Award XP through {@link Levels#award} for an online target, straight into the saved state
     *  otherwise. */
    private static int giveXp(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) return 0;
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // Online targets go through Levels.award; offline ones only have their saved total raised
        // by addXp, and this method sends them nothing.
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
        if (target == null) return 0;
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        LevelState state = LevelState.get(src.method_9211());
        UUID id = target.getId();
        // Floor at zero XP.
        state.setXp(id, Math.max(0, state.xpOf(id) - amount));
        // The reply reads the XP back after the floor, so it shows the stored total and its level.
        // takexp never calls announce, since it cannot raise a level.
        Messages.success(src, "level_taken", "amount", amount, "player", target.getName(),
            "xp", state.xpOf(id), "level", Levels.levelForXp(state.xpOf(id)),
            "colour", Levels.colourOf(Levels.levelForXp(state.xpOf(id))));
        return 1;
    }

    private static int setXp(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) return 0;
        int xp = IntegerArgumentType.getInteger(ctx, "amount");
        LevelState state = LevelState.get(src.method_9211());
        UUID id = target.getId();
        int before = Levels.levelForXp(state.xpOf(id));
        // setxp accepts 0 and may move the level either way; only a rise reaches the player
        // through announce.
        state.setXp(id, xp);
        int now = Levels.levelForXp(xp);
        announce(src, id, before, now);
        Messages.success(src, "level_set", "player", target.getName(), "xp", xp, "level", now,
            "colour", Levels.colourOf(now));
        return 1;
    }

    private static int check(CommandContext<class_2168> ctx) {
        GameProfile target = LevelCommands.single(ctx);
        if (target == null) return 0;
        // Reuses the public report with the target's name, so staff see the same text as /level
        // <player>.
        LevelCommands.report(ctx.getSource(), target.getId(), target.getName());
        return 1;
    }

    /** Send the level-up message to an online player if an admin action raised their level. */
    private static void announce(class_2168 src, UUID id, int before, int now) {
        if (now <= before) return;
        class_3222 online = src.method_9211().method_3760().method_14602(id);
        if (online != null) Messages.send(online, "level_up", "level", now, "colour", Levels.colourOf(now));
    }
}
