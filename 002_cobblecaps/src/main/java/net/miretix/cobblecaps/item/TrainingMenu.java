/*
 * Builds read-only chest menus over the player's party. open() collects the members that have at
 * least one active track and, for a single trainee, goes straight to that Pokémon's progress
 * chest; otherwise it shows one icon per trainee. The targets array spans the whole chest and maps
 * each icon slot back to its Pokémon, so a click opens that Pokémon's progress chest. A progress
 * chest gets an all-null targets array, so clicks there only reach method_34252. Every icon
 * position comes from Gui.slots, through Gui.layout.
 */
package net.miretix.cobblecaps.item;

import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_5251;
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.miretix.cobblecaps.CapStat;
import net.miretix.cobblecaps.TaskType;
import net.miretix.cobblecaps.training.Track;
import net.miretix.cobblecaps.training.Training;

/**
 * The caps menu: the party members currently training, one icon each. Clicking one opens that
 * Pokémon's progress chest.
 */
public final class TrainingMenu extends class_1707 {

    private final class_3222 player;
    /**
     * Indexed by container slot. An entry is null wherever no Pokémon icon sits, which covers
     * every slot of a progress chest.
     */
    private final Pokemon[] targets;

    private TrainingMenu(int id, class_1661 inventory, class_1263 container, class_3222 player, Pokemon[] targets) {
        super(class_3917.field_17326, id, inventory, container, Gui.ROWS);
        this.player = player;
        this.targets = targets;
    }

    /**
     * Keeps only tracks whose active(p) is true. Inactive tracks are still stored by Track but are
     * never shown or counted here.
     */
    private static List<Track> activeTracks(Pokemon p) {
        var out = new ArrayList<Track>();
        for (var t : Track.read(p)) {
            if (t.active(p)) {
                out.add(t);
            }
        }
        return out;
    }

    /** open the menu if anyone is training. returns false (doing nothing) otherwise. */
    public static boolean open(class_3222 player) {
        var training = new ArrayList<Pokemon>();
        for (var p : Training.party(player)) {
            if (!activeTracks(p).isEmpty()) {
                training.add(p);
            }
        }
        // Nothing opens in this case, and the false return lets the caller react to having no
        // trainees.
        if (training.isEmpty()) {
            return false;
        }
        if (training.size() == 1) {
            // a single trainee skips the picker: straight to its progress chest
            openProgress(player, training.get(0));
            return true;
        }

        var icons = new ArrayList<class_1799>();
        for (var p : training) {
            icons.add(pokemonIcon(p, activeTracks(p)));
        }

        // This array is filled at the same indices that Gui.layout uses for the icons, because
        // both call Gui.slots with the same count. For example, two trainees land at slots 12 and
        // 14.
        var targets = new Pokemon[Gui.SIZE];
        // Gui.slots has layouts for at most seven items, so past seven trainees only the first
        // seven get a slot and an icon.
        var at = Gui.slots(training.size());
        for (int i = 0; i < at.length; i++) {
            targets[at[i]] = training.get(i);
        }

        var box = Gui.layout(icons);
        player.method_17355(new class_747((id, inventory, pl) ->
                new TrainingMenu(id, inventory, box, player, targets), Gui.title("CobbleCaps Training")));
        return true;
    }

    public static void openProgress(class_3222 player, Pokemon p) {
        var tracks = activeTracks(p);
        var icons = new ArrayList<class_1799>();
        // stat order, not track order, so the icons never shuffle as caps are added
        for (var s : CapStat.values()) {
            for (var t : tracks) {
                if (t.stat == s) {
                    icons.add(statIcon(p, s, t));
                    // The break keeps only the first active track for each stat, so each stat
                    // shows at most one candy.
                    break;
                }
            }
        }
        var box = Gui.layout(icons);
        // Each call opens a new menu, so clicking an icon in the picker replaces the picker with
        // this chest.
        player.method_17355(new class_747((id, inventory, pl) ->
                new TrainingMenu(id, inventory, box, player, new Pokemon[Gui.SIZE]),
                Gui.title("Progress for " + p.getDisplayName(false).getString())));
    }

    // the Pokémon's own item, named in white, with the caps it is training under
    private static class_1799 pokemonIcon(Pokemon p, List<Track> tracks) {
        var mon = Gui.plain(PokemonItem.from(p, 1));
        mon.method_57379(class_9334.field_49631, Gui.name(p.getDisplayName(false).getString(), 0xFFFFFF));

        var lore = new ArrayList<class_2561>();
        Lore.blank(lore);
        Gui.header(lore, "Training:");
        // All golden tracks are summarised as a single entry, while each silver track is listed
        // with its own stat.
        if (tracks.stream().anyMatch(t -> t.golden)) {
            Gui.entry(lore, "Golden Bottle Cap", class_5251.method_27717(BottleCapItem.GOLD));
        }
        for (var t : tracks) {
            if (!t.golden) {
                Gui.entry(lore, "Silver Bottle Cap (" + t.stat.displayName + ")", class_5251.method_27717(BottleCapItem.SILVER));
            }
        }
        Lore.blank(lore);
        Gui.hint(lore, "Click to view progress!");
        mon.method_57379(class_9334.field_49632, new class_9290(lore));
        return mon;
    }

    // one candy per active track: current IV, then the current objective and its progress if any
    private static class_1799 statIcon(Pokemon p, CapStat s, Track tr) {
        var stack = Gui.plain(new class_1799(StatMenu.candy(s)));
        stack.method_57379(class_9334.field_49631, Gui.name(s.displayName, s.color));

        var lore = new ArrayList<class_2561>();
        Lore.blank(lore);
        Gui.header(lore, "IV:");
        Gui.entry(lore, Track.iv(p, s) + " / 31", class_124.field_1068);

        var rung = tr.currentRung(p);
        var i = tr.currentTask(rung);
        // A negative index from currentTask means the rung has no current task, and then only the
        // IV block is shown.
        if (i >= 0) {
            var t = rung.tasks().get(i);
            var n = rung.tasks().size();
            Lore.blank(lore);
            // The task number is 1-based and shown only when the rung holds more than one task.
            // For example, i = 1 of 3 reads "Objective (2 of 3):".
            Gui.header(lore, n > 1 ? "Objective (" + (i + 1) + " of " + n + "):" : "Objective:");
            Gui.entry(lore, TaskType.describe(t), class_124.field_1068);
            Lore.blank(lore);
            Gui.header(lore, "Progress:");
            // %,d inserts the default locale's grouping separator, so 1500 of 10000 renders like
            // "1,500 / 10,000".
            Gui.entry(lore, String.format("%,d / %,d", tr.progress(i), t.count()), class_124.field_1054);
        }
        stack.method_57379(class_9334.field_49632, new class_9290(lore));
        return stack;
    }

    @Override
    public void method_7593(int slot, int button, class_1713 type, class_1657 clicker) {
        // the target the slot names decides everything; no items ever move
        var target = slot >= 0 && slot < targets.length ? targets[slot] : null;
        if (target != null) {
            openProgress(player, target);
        } else {
            method_34252();
        }
    }

    @Override
    public class_1799 method_7601(class_1657 p, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 p) {
        return true;
    }
}
