/*
 * Registers the cobblecaps command tree and its caps alias, and runs each branch. The bare command
 * opens the training menu. give hands out silver or golden caps to the selected players, and
 * cancel removes one training track from a party Pokémon only after a clickable confirmation.
 * reload rereads Sources and Messages and calls CapsNet.invalidate. Handlers return 0 when they
 * refuse and 1 on success, except give, which returns the number of targets; player-facing text
 * goes through Messages, so a message set to "" is skipped.
 */
package net.miretix.cobblecaps;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2558;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.miretix.cobblecaps.item.BottleCapItem;
import net.miretix.cobblecaps.item.CapItems;
import net.miretix.cobblecaps.item.TrainingMenu;
import net.miretix.cobblecaps.net.CapsNet;
import net.miretix.cobblecaps.training.Track;
import net.miretix.cobblecaps.training.Training;

public final class CapsCommands {
    /**
     * Used only for tab suggestions; cancel itself resolves the word through CapStat.byKey, so
     * aliases such as "defense" or Showdown ids also work without being suggested.
     */
    private static final List<String> TRACK_NAMES = List.of(
            "hp", "attack", "defence", "special_attack", "special_defence", "speed", "golden");

    private CapsCommands() {
    }

    public static void register(CommandDispatcher<class_2168> d) {
        // The root node is kept so the caps alias can redirect to it; amount is limited to 1 to 64
        // * 36, that is 2304, and the literal confirm child reruns cancel with confirmed set.
        var root = d.register(
                class_2170.method_9247("cobblecaps")
                        .executes(CapsCommands::menu)

                        .then(class_2170.method_9247("give")
                                .requires(s -> s.method_9259(2))
                                .then(class_2170.method_9244("player", class_2186.method_9308())
                                        .then(class_2170.method_9244("cap", StringArgumentType.word())
                                                .suggests((c, b) -> class_2172.method_9265(List.of("silver", "golden"), b))
                                                .executes(c -> give(c, 1))
                                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 64 * 36))
                                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "amount")))))))

                        .then(class_2170.method_9247("cancel")
                                .requires(s -> s.method_9259(2))
                                .then(class_2170.method_9244("slot", IntegerArgumentType.integer(1, 6))
                                        .then(class_2170.method_9244("cap", StringArgumentType.word())
                                                .suggests((c, b) -> class_2172.method_9265(TRACK_NAMES, b))
                                                .executes(c -> cancel(c, false))
                                                .then(class_2170.method_9247("confirm")
                                                        .executes(c -> cancel(c, true))))))

                        .then(class_2170.method_9247("reload")
                                .requires(s -> s.method_9259(2))
                                .executes(CapsCommands::reload)));

        // The alias has its own executes for a bare /caps, and redirecting to root lets /caps give
        // and the other branches parse exactly like /cobblecaps.
        d.register(class_2170.method_9247("caps").executes(CapsCommands::menu).redirect(root));
    }

    private static int menu(CommandContext<class_2168> c) throws CommandSyntaxException {
        class_3222 player = c.getSource().method_9207();
        // Returns 1 even when the menu cannot open, so the not_training reply is the only sign of
        // failure.
        if (!TrainingMenu.open(player)) {
            Messages.send(player, "not_training");
        }
        return 1;
    }

    private static int give(CommandContext<class_2168> c, int amount) throws CommandSyntaxException {
        String which = StringArgumentType.getString(c, "cap").toLowerCase(Locale.ROOT);
        // "gold" is accepted as an alias for "golden".
        boolean golden = which.equals("golden") || which.equals("gold");
        // Anything other than silver, golden or gold is refused with 0, and the error goes to the
        // command source unless give_unknown_cap is turned off.
        if (!golden && !which.equals("silver")) {
            if (!Messages.silent("give_unknown_cap")) {
                c.getSource().method_9213(Messages.line("give_unknown_cap", "cap", which));
            }
            return 0;
        }
        BottleCapItem item = golden ? CapItems.GOLDEN_BOTTLE_CAP : CapItems.SILVER_BOTTLE_CAP;
        String capName = Messages.capName(golden);
        // Hand out in stacks no larger than the item's max stack size; drop what doesn't fit.
        Collection<class_3222> targets = class_2186.method_9312(c, "player");
        for (class_3222 target : targets) {
            // Each target gets the full amount, split by the item's stack limit; with a limit of
            // 64, an amount of 150 is given as 64, 64 and 22.
            int left = amount;
            while (left > 0) {
                int n = Math.min(left, item.method_7882());
                class_1799 stack = new class_1799(item, n);
                if (!target.method_31548().method_7394(stack)) target.method_7328(stack, false);
                left -= n;
            }
            // The message reports the requested amount even when some stacks were dropped on the
            // ground.
            Messages.send(target, "give_received", "amount", amount, "cap", capName);
        }
        // With one target the player's name is shown; otherwise give_sent_many is filled in,
        // giving "3 players" for three targets with the default text.
        String who = targets.size() == 1
                ? targets.iterator().next().method_5477().getString()
                : Messages.raw("give_sent_many", "count", targets.size());
        if (!Messages.silent("give_sent")) {
            c.getSource().method_9226(
                    () -> Messages.line("give_sent", "amount", amount, "cap", capName, "player", who), true);
        }
        // Returning the target count lets command blocks and scripts see how many players were
        // served.
        return targets.size();
    }

    private static int cancel(CommandContext<class_2168> c, boolean confirmed) throws CommandSyntaxException {
        class_3222 player = c.getSource().method_9207();
        int slot = IntegerArgumentType.getInteger(c, "slot");
        String which = StringArgumentType.getString(c, "cap");
        // Only the exact word golden, in any case, selects the golden track; every other word must
        // resolve to a stat or the command stops with 0.
        boolean golden = which.equalsIgnoreCase("golden");
        CapStat stat = golden ? null : CapStat.byKey(which);
        if (!golden && stat == null) {
            Messages.send(player, "cancel_unknown_cap", "cap", which);
            return 0;
        }

        List<Pokemon> party = Training.party(player);
        // slot is 1-based and limited to 1 to 6 by its argument, so only a slot past the end of
        // the current party needs checking here.
        if (slot > party.size()) {
            Messages.send(player, "cancel_slot_empty", "slot", slot);
            return 0;
        }
        Pokemon p = party.get(slot - 1);
        List<Track> tracks = Track.read(p);
        // A golden request matches the first golden track; a stat request matches only a
        // non-golden track for that stat, so a golden track never answers a stat name.
        Track target = tracks.stream()
                .filter(t -> golden ? t.golden : !t.golden && t.stat == stat)
                .findFirst().orElse(null);
        // The golden name is a fixed string here, not the cap_name_golden message, while a silver
        // track supplies its own label.
        String capName = golden ? "Golden Bottle Cap"
                : target == null ? "" : target.label();
        String name = p.getDisplayName(false).getString();
        if (target == null) {
            Messages.send(player, "cancel_not_training", "pokemon", name);
            return 0;
        }

        // Without confirm nothing is changed; the player gets the warning with a button that
        // reruns the same command, and the track is looked up again when that click arrives.
        if (!confirmed) {
            // The typed cap word is reused as is, so slot 2 with "defense" becomes "/cobblecaps
            // cancel 2 defense confirm".
            String cmd = "/cobblecaps cancel " + slot + " " + which + " confirm";
            class_5250 button = Messages.get("cancel_button")
                    .method_27694(s -> s.method_10958(new class_2558(class_2558.class_2559.field_11750, cmd)));
            player.method_43496(Messages.line("cancel_confirm", "pokemon", name, "training", capName)
                    .method_10852(button));
            return 1;
        }

        // For golden, every golden track is removed; for a stat, only the exact track found above.
        // The list is written back before Training.refresh runs.
        tracks.removeIf(t -> golden ? t.golden : t == target);
        Track.write(p, tracks);
        Training.refresh(player);
        Messages.send(player, "cancel_done", "pokemon", name, "training", capName);
        return 1;
    }

    private static int reload(CommandContext<class_2168> c) {
        // Messages is reloaded before the reply is built, so the reloaded line already uses the
        // new file and prefix.
        Sources.load();
        Messages.load();
        CapsNet.invalidate();
        if (!Messages.silent("reloaded")) {
            c.getSource().method_9226(() -> Messages.line("reloaded"), true);
        }
        return 1;
    }
}
