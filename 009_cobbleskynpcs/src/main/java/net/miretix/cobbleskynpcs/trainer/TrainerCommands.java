/*
 * Registers the /trainers command tree with Brigadier and sends each branch to a handler here,
 * which calls Trainers, RocketConfig, Rocket, Spawner, TrainerBattles, BalloonMotion or
 * TrainerKeeper and reports the outcome to the command source. Handlers return a count, or 1 on
 * success, and return 0 on failure; that value becomes the command's result. Simwin and balloon
 * spawning work the same way: they choose a Rocket rank and key with the target player's random
 * source, then act on that pick. Reload rereads both config files, and only when both succeed does
 * it push the new data onto NPCs that are already loaded.
 */
package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.miretix.cobbleskynpcs.CobbleSkyNPCs;

/**
 * /trainers — list |  reload | spawn <id> | remove <id> | resetdaily <player>, and
 * /trainers simwin grunt|leader|boss [player] to test the whole reward path.
 */
public final class TrainerCommands {
    /**
     * Only static members exist here, so no instance is ever needed.
     */
    private TrainerCommands() {}

    /**
     * The lambda runs on every tab-completion, so it offers the trainer ids loaded at that moment,
     * including ids added by a later reload.
     */
    private static final SuggestionProvider<class_2168> IDS =
            (ctx, builder) -> class_2172.method_9265(Trainers.all().keySet(), builder);

    /**
     * Offers the grunt type keys from the current RocketConfig, read each time completion is asked
     * for.
     */
    private static final SuggestionProvider<class_2168> GRUNT_TYPES =
            (ctx, builder) -> class_2172.method_9265(RocketConfig.get().gruntTypes.keySet(), builder);

    /**
     * Offers the leader keys from the current RocketConfig, read each time completion is asked
     * for.
     */
    private static final SuggestionProvider<class_2168> LEADERS =
            (ctx, builder) -> class_2172.method_9265(RocketConfig.get().leaders.keySet(), builder);

    /**
     * The requires check sits on the root literal, so every subcommand below it is gated by the
     * same method_9259(2) test. Under balloon, a bare player argument passes rank "random", which
     * reaches balloonFor's default case. The balloon remove name is a plain word that is passed
     * through as typed and is never resolved to an online player.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("trainers")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9247("list").executes(TrainerCommands::list))
                .then(class_2170.method_9247("reload").executes(TrainerCommands::reload))
                .then(class_2170.method_9247("spawn")
                        .then(class_2170.method_9244("id", StringArgumentType.word()).suggests(IDS)
                                .executes(TrainerCommands::spawn)))
                .then(class_2170.method_9247("remove")
                        .then(class_2170.method_9244("id", StringArgumentType.word()).suggests(IDS)
                                .executes(TrainerCommands::remove)))
                .then(class_2170.method_9247("resetdaily")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(TrainerCommands::resetDaily)))
                .then(class_2170.method_9247("simwin").then(simwin("grunt")).then(simwin("leader")).then(simwin("boss")))
                .then(class_2170.method_9247("balloon")
                        .then(class_2170.method_9247("list").executes(TrainerCommands::balloonList))
                        // Force-clears every loaded balloon.
                        .then(class_2170.method_9247("clear").executes(ctx -> balloonRemove(ctx, null)))
                        .then(class_2170.method_9247("timer")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(ctx -> balloonTimer(ctx, false))
                                        .then(class_2170.method_9247("now").executes(ctx -> balloonTimer(ctx, true)))))
                        // dismiss <npc-uuid> — removes one balloon and refunds its summon.
                        .then(class_2170.method_9247("dismiss")
                                .then(class_2170.method_9244("npc", StringArgumentType.word())
                                        .executes(TrainerCommands::balloonDismiss)))
                        // Removes ONE player's balloons.
                        .then(class_2170.method_9247("remove")
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(ctx -> balloonRemove(ctx, StringArgumentType.getString(ctx, "player")))))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(ctx -> balloonFor(ctx, "random", null))
                                .then(class_2170.method_9247("grunt")
                                        .executes(ctx -> balloonFor(ctx, "grunt", null))
                                        .then(class_2170.method_9244("type", StringArgumentType.word()).suggests(GRUNT_TYPES)
                                                .executes(ctx -> balloonFor(ctx, "grunt", StringArgumentType.getString(ctx, "type")))))
                                .then(class_2170.method_9247("leader")
                                        .executes(ctx -> balloonFor(ctx, "leader", null))
                                        .then(class_2170.method_9244("name", StringArgumentType.word()).suggests(LEADERS)
                                                .executes(ctx -> balloonFor(ctx, "leader", StringArgumentType.getString(ctx, "name")))))
                                .then(class_2170.method_9247("boss")
                                        .executes(ctx -> balloonFor(ctx, "boss", null))))));
    }

    /**
     * Prints a header with the count, then one line per trainer with id, name, world, floored
     * coordinates and party size, where a null party counts as 0. The return value is the number
     * of trainers.
     */
    private static int list(CommandContext<class_2168> ctx) {
        Map<String, Trainers.Trainer> all = Trainers.all();
        ctx.getSource().method_9226(() -> CobbleSkyNPCs.colour("&6&lTrainers &7(" + all.size() + ")"), false);
        // Math.floor is applied before the int cast so negative positions round down: x = -3.5
        // shows as -4, where a plain cast would give -3.
        all.forEach((id, t) -> ctx.getSource().method_9226(() -> CobbleSkyNPCs.colour(
                "&e" + id + " &7| " + t.name + " &7| " + t.world + " "
                        + (int) Math.floor(t.x) + " " + (int) Math.floor(t.y) + " " + (int) Math.floor(t.z)
                        + " &7| " + (t.party == null ? 0 : t.party.size()) + " Pokémon"), false));
        return all.size();
    }

    private static int reload(CommandContext<class_2168> ctx) {
        // Both loads run before either result is checked, so a broken trainers.json does not stop
        // rocket.json from being reread.
        boolean trainers = Trainers.load();
        boolean rocket = RocketConfig.load();
        if (!trainers || !rocket) {
            // Names only one file. If trainers fails it says trainers.json, even when both failed.
            // If only rocket fails it says rocket.json.
            ctx.getSource().method_9213(class_2561.method_43470(
                    (trainers ? "rocket.json" : "trainers.json") + " could not be read, see the console. The previous settings are still loaded."));
            // Returning here skips syncAll, so NPCs in the world are not re-adopted after a failed
            // reload.
            return 0;
        }
        // Push the fresh data onto the NPCs that are already in the world, not just on new spawns.
        TrainerKeeper.syncAll(ctx.getSource().method_9211());
        ctx.getSource().method_9226(() -> class_2561.method_43470("Reloaded " + Trainers.all().size()
                + " trainers and Team Rocket (" + RocketConfig.get().gruntTypes.size() + " grunt types, "
                + RocketConfig.get().leaders.size() + " leaders). Loaded trainers take the new name, skin,"
                + " spot and held item now, and party, levels, loot and daily changes apply to their next"
                + " battle. New balloons use the new Rocket lineups."), true);
        return 1;
    }

    /**
     * Catches any Exception, checked ones included, and logs the stack trace while the sender sees
     * only the message.
     */
    private static int spawn(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        try {
            Trainers.spawn(ctx.getSource().method_9211(), id);
        } catch (Exception e) {
            ctx.getSource().method_9213(class_2561.method_43470("Could not spawn " + id + ": " + e.getMessage()));
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] trainer {} failed to spawn", id, e);
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470("Spawned trainer " + id + "."), true);
        return 1;
    }

    private static int remove(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        Trainers.Trainer t = Trainers.get(id);
        // A null level covers two cases, an unknown id and a trainer whose world is not loaded,
        // and both produce the same error.
        class_3218 level = t == null ? null : Trainers.level(ctx.getSource().method_9211(), t.world);
        if (level == null) {
            ctx.getSource().method_9213(class_2561.method_43470("No trainer called " + id + " in a loaded world."));
            return 0;
        }
        // n can be 0 when no matching NPC is found in that level, and the command still reports
        // success with that count.
        int n = Trainers.remove(level, id);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Removed " + n + " NPC(s) for " + id + "."), true);
        return n;
    }

    /**
     * If the player argument cannot be resolved, the CommandSyntaxException propagates through the
     * throws clause for Brigadier to report.
     */
    private static int resetDaily(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = class_2186.method_9315(ctx, "player");
        int n = TrainerBattles.reset(player.method_5667());
        ctx.getSource().method_9226(() -> class_2561.method_43470("Cleared " + n + " daily trainer battle(s) for "
                + player.method_7334().getName() + "."), true);
        return n;
    }

    /**
     * Builds one rank literal. Without a player argument, the command source itself is used as the
     * player through method_9207.
     */
    private static LiteralArgumentBuilder<class_2168> simwin(String rank) {
        return class_2170.method_9247(rank)
                .executes(ctx -> simwin(ctx, rank, ctx.getSource().method_9207()))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(ctx -> simwin(ctx, rank, class_2186.method_9315(ctx, "player"))));
    }

    /** /trainers simwin — runs the reward for a won Rocket battle without an actual battle. */
    private static int simwin(CommandContext<class_2168> ctx, String rank, class_3222 player) {
        // Picks and lineups use the target player's random source, not the sender's.
        class_5819 rnd = player.method_59922();
        try {
            Rocket.Pick pick;
            // A null key asks Rocket for a random grunt or leader. Any rank other than leader or
            // boss falls to grunt, and only grunt, leader and boss are registered.
            switch (rank) {
                case "leader" -> pick = Rocket.randomLeader(rnd, null);
                // The boss pick is built directly with rank and key "boss", so no random roll
                // happens.
                case "boss" -> pick = new Rocket.Pick("boss", "boss");
                default -> pick = Rocket.randomGrunt(rnd, null);
            }
            RocketConfig.Crew crew = pick.crew();
            // A null crew means rocket.json has no entry for this pick. The exception is caught
            // below and shown to the sender.
            if (crew == null) throw new IllegalArgumentException("rocket.json has no " + rank);

            // Rolls a lineup and takes the catch from its configured slot.
            List<Pokemon> team = PartyBuilder.levelled(Rocket.lineup(pick, rnd),
                    true, true, player, crew.levels);
            // catchSlot is 1-based and clamped into the team. With catchSlot 3 and 6 Pokémon the
            // index is 2, with catchSlot 9 and 4 Pokémon it is 3, and with catchSlot 0 it is 0. An
            // empty team still asks for index 0, which throws and is caught below.
            Pokemon target = team.get(Math.max(0, Math.min(crew.catchSlot - 1, team.size() - 1)));
            // Starts the same reward path a won battle would use, with the chosen Pokémon as the
            // catch.
            Rewards.begin(player, pick, crew, target);

            // A grunt is named by its type key. Leader and boss use the crew's plain name.
            String who = rank.equals("grunt") ? pick.key() + " grunt" : Rocket.plainName(crew);
            ctx.getSource().method_9226(() -> class_2561.method_43470("Simulated a win over " + who + " for "
                    + player.method_7334().getName() + " (catch: " + target.getSpecies().getName()
                    + ", Lv. " + target.getLevel() + ")."), true);
            return 1;
        } catch (RuntimeException e) {
            ctx.getSource().method_9213(class_2561.method_43470("Could not simulate the win: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * A null key leaves the choice within the rank to Rocket. Rank "random" lets Rocket.randomPick
     * choose the rank too.
     */
    private static int balloonFor(CommandContext<class_2168> ctx, String rank, String key)
            throws CommandSyntaxException {
        class_3222 player = class_2186.method_9315(ctx, "player");
        // One balloon per player.
        if (Rocket.hasBalloon(player)) {
            // Refuses while Rocket.hasBalloon reports one, so balloon remove or clear has to run
            // first.
            ctx.getSource().method_9213(class_2561.method_43470(player.method_7334().getName()
                    + " already has a balloon. Use /trainers balloon remove first."));
            return 0;
        }
        class_5819 rnd = player.method_59922();
        Rocket.Pick pick;
        NPCEntity balloon;
        try {
            switch (rank) {
                case "grunt" -> pick = Rocket.randomGrunt(rnd, key);
                case "leader" -> pick = Rocket.randomLeader(rnd, key);
                case "boss" -> pick = new Rocket.Pick("boss", "boss");
                // Reached for "random", and Rocket.randomPick decides both rank and key.
                default -> pick = Rocket.randomPick(rnd);
            }
            balloon = Rocket.spawnFor(player, pick);
        } catch (Exception e) {
            ctx.getSource().method_9213(class_2561.method_43470("Could not spawn a Rocket balloon: " + e.getMessage()));
            CobbleSkyNPCs.LOGGER.warn("[CobbleSky-NPCs] Rocket balloon failed to spawn", e);
            return 0;
        }
        String name = player.method_7334().getName();
        // Uses pick.rank() instead of the command's rank because a random pick only knows its rank
        // after the roll. A leader with key k prints as "leader k", and a grunt of type t prints
        // as "t grunt".
        String spawned = pick.rank().equals("grunt") ? pick.key() + " grunt" : pick.rank() + " " + pick.key();
        ctx.getSource().method_9226(() -> class_2561.method_43470("Spawned a Rocket balloon (" + spawned + ") for "
                + name + " at " + (int) Math.floor(balloon.method_23317()) + " " + (int) Math.floor(balloon.method_23318())
                + " " + (int) Math.floor(balloon.method_23321()) + "."), true);
        return 1;
    }

    private static int balloonList(CommandContext<class_2168> ctx) {
        // Lists only balloons that BalloonMotion currently tracks as loaded, and returns their
        // count.
        Map<UUID, NPCEntity> loaded = BalloonMotion.loaded();
        ctx.getSource().method_9226(() -> CobbleSkyNPCs.colour(
                "&6&lBalloons &7(" + loaded.size() + " loaded)"), false);
        for (NPCEntity b : loaded.values()) {
            // The owner comes from the first tag with the balloon prefix, so a tag of
            // cobblesky_balloon_for:abc shows abc. With no such tag it shows "?".
            String owner = b.method_5752().stream()
                    .filter(t -> t.startsWith("cobblesky_balloon_for:"))
                    .map(t -> t.substring("cobblesky_balloon_for:".length()))
                    .findFirst().orElse("?");
            // The crew is the first rider that Rocket.pickOf can map to a pick, shown as rank:key.
            // Riders that map to null are skipped, and "empty" is shown when none remain.
            String crew = BalloonMotion.ridersOf(b.method_5667()).stream()
                    .map(Rocket::pickOf).filter(Objects::nonNull)
                    .map(pk -> pk.rank() + ":" + pk.key())
                    .findFirst().orElse("empty");
            ctx.getSource().method_9226(() -> CobbleSkyNPCs.colour("&e" + owner + " &7| " + crew
                    + " &7| " + b.method_37908().method_27983().method_29177()
                    + " " + (int) Math.floor(b.method_23317()) + " " + (int) Math.floor(b.method_23318())
                    + " " + (int) Math.floor(b.method_23321())), false);
        }
        return loaded.size();
    }

    /** /trainers balloon timer &lt;player&gt; [now] — shows when the player's next grunt is due,
     *  or makes it due now. */
    private static int balloonTimer(CommandContext<class_2168> ctx, boolean now)
            throws CommandSyntaxException {
        class_3222 player = class_2186.method_9315(ctx, "player");
        String name = player.method_7334().getName();
        RocketConfig.Spawning settings = RocketConfig.get().spawning;
        // Appended to both "due now" messages because making a grunt due does not bypass the
        // island check, or the daytime check when daytimeOnly is set.
        String waits = " (it still waits for them to be on their island"
                + (settings.daytimeOnly ? " in daytime)" : ")");
        if (now) {
            // Forces the timer without looking at whether spawning is enabled. Only the status
            // branch mentions that setting.
            Spawner.dueNow(player);
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    name + "'s next grunt is due now" + waits + "."), true);
            return 1;
        }
        // Negative means not scheduled and zero means due. Otherwise ticks convert at 24000 per
        // Minecraft day and 1200 per real minute: 36000 ticks gives 1.50 days and 30 min. Minutes
        // use integer division, so 1799 ticks shows 1 min.
        long ticks = Spawner.ticksUntil(player);
        String when = ticks < 0 ? "not scheduled yet (it starts once they have an island)"
                : ticks == 0 ? "due now" + waits
                : "in " + String.format(java.util.Locale.ROOT, "%.2f Minecraft days (%d min)",
                ticks / 24000.0, ticks / 1_200L);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                name + "'s next grunt is " + when
                        + (settings.enabled ? "." : ", but spawning is off in rocket.json.")), false);
        return 1;
    }

    /**
     * A null player removes every loaded balloon, as in balloon clear. Otherwise the typed name is
     * passed to Rocket.removeBalloons, and the count it returns becomes the result.
     */
    private static int balloonRemove(CommandContext<class_2168> ctx, String player) {
        int n = Rocket.removeBalloons(player);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Removed " + n + " NPC(s)"
                + (player == null ? " (all loaded balloons)." : " for " + player + "'s balloons.")), true);
        return n;
    }

    /** /trainers balloon dismiss <npc-uuid> — refunds the summon and removes the balloon of that
     *  NPC, unless it is in a battle. */
    private static int balloonDismiss(CommandContext<class_2168> ctx) {
        UUID id;
        try {
            // A string that does not parse as a UUID returns 0 without any message to the sender.
            id = UUID.fromString(StringArgumentType.getString(ctx, "npc"));
        }
        catch (IllegalArgumentException e) {
            return 0;
        }
        // Searches each level in turn, and the first level that knows the UUID decides the
        // outcome.
        for (class_3218 level : ctx.getSource().method_9211().method_3738()) {
            var e = level.method_14190(id);
            if (e == null) {
                continue;
            }
            // The battle check applies only to NPCEntity. Other entities with that UUID go
            // straight to refund and removal.
            if (e instanceof NPCEntity npc && !npc.getBattleIds().isEmpty()) {
                return 0; // In a battle — must not despawn.
            }
            // The refund happens before removal and regardless of what removeBalloonOf later
            // returns.
            Rocket.refundSummon(e);
            return Rocket.removeBalloonOf(e);
        }
        // No level had an entity with that UUID.
        return 0;
    }

}
