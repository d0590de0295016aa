package net.miretix.cobblecaps.item;

import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.miretix.cobblecaps.CapStat;
import net.miretix.cobblecaps.Messages;
import net.miretix.cobblecaps.training.Track;
import net.miretix.cobblecaps.training.Training;

/**
 * The silver cap's stat chest: one candy icon per stat. Picking one binds a silver track to that
 * stat and uses up the cap the player still holds.
 */
public final class StatMenu extends class_1707 {

    /**
     * Slot positions are computed once from the stat count, so click slots match the icons that
     * open() placed in the same order.
     */
    private static final int[] SLOTS = Gui.slots(CapStat.values().length);

    private final class_3222 player;
    private final class_1799 cap;
    private final Pokemon pokemon;

    private StatMenu(int id, class_1661 inventory, class_1263 container, class_3222 player,
                     class_1799 cap, Pokemon pokemon) {
        super(class_3917.field_17326, id, inventory, container, Gui.ROWS);
        this.player = player;
        this.cap = cap;
        this.pokemon = pokemon;
    }

    /** a stat is pickable when a silver track for it can start (null refusal) */
    static boolean available(Pokemon p, CapStat s) {
        // The refusal also reports maxed stats and an active golden track, which icon() labels as
        // already training.
        return BottleCapItem.refusal(p, false, s) == null;
    }

    public static void open(class_3222 player, class_1799 cap, Pokemon pokemon) {
        var icons = new ArrayList<class_1799>();
        for (var s : CapStat.values()) {
            icons.add(icon(pokemon, s));
        }
        var box = Gui.layout(icons);
        // The container box is built before the menu is opened, so icons show state as of opening.
        player.method_17355(new class_747((id, inventory, p) ->
                new StatMenu(id, inventory, box, player, cap, pokemon), Gui.title("Train Which Stat?")));
    }

    static class_1792 candy(CapStat s) {
        return switch (s) {
            case HP -> CobblemonItems.HEALTH_CANDY;
            case ATTACK -> CobblemonItems.MIGHTY_CANDY;
            case DEFENCE -> CobblemonItems.TOUGH_CANDY;
            case SPECIAL_ATTACK -> CobblemonItems.SMART_CANDY;
            case SPECIAL_DEFENCE -> CobblemonItems.COURAGE_CANDY;
            case SPEED -> CobblemonItems.QUICK_CANDY;
        };
    }

    // the candy icon for each stat: its IV, then a click hint or why it can't be picked
    private static class_1799 icon(Pokemon p, CapStat s) {
        var iv = Track.iv(p, s);
        var stack = Gui.plain(new class_1799(candy(s)));
        stack.method_57379(class_9334.field_49631, Gui.name(s.displayName, s.color));

        var lore = new ArrayList<class_2561>();
        Lore.blank(lore);
        Gui.header(lore, "IV:");
        Gui.entry(lore, iv + " / 31", class_124.field_1068);
        Lore.blank(lore);
        if (iv >= 31) {
            Gui.blocked(lore, "Already maxed");
        } else if (!available(p, s)) {
            Gui.blocked(lore, "Already training");
        } else {
            Gui.hint(lore, "Click to Select!");
        }
        stack.method_57379(class_9334.field_49632, new class_9290(lore));
        return stack;
    }

    @Override
    public void method_7593(int slot, int button, class_1713 type, class_1657 clicker) {
        // every click is decided by slot alone; no items ever move
        for (int i = 0; i < SLOTS.length; i++) {
            if (SLOTS[i] == slot) {
                pick(CapStat.values()[i]);
                return;
            }
        }
        // Clicks outside a stat slot only resync the menu, undoing any client-side item move.
        method_34252();
    }

    private void pick(CapStat s) {
        // The refusal is rechecked at click time, since tracks may have changed since the menu
        // opened.
        var why = BottleCapItem.refusal(pokemon, false, s);
        if (why != null) {
            BottleCapItem.refuse(player, why);
            method_34252();
            return;
        }

        // The menu closes before the cap check, so a failed check still leaves it closed.
        player.method_7346();
        // the cap is only used if the Pokémon is still in the party and the same stack is still held
        var tracks = Track.read(pokemon);
        var inParty = Training.party(player).stream()
                .anyMatch(p -> p.getUuid().equals(pokemon.getUuid()));
        // The cap applies only if the Pokémon is still in the party and the very stack is still
        // held and not empty.
        if (inParty && !cap.method_7960() && holds(player, cap)) {
            tracks.add(Track.newSilver(s));
            Track.write(pokemon, tracks);
            cap.method_57008(1, player);
            BottleCapItem.started(player, pokemon, false, s);
        } else {
            Messages.send(player, "cap_gone");
        }
    }

    // identity check, not item equality: it must be the very stack the cap was used from
    private static boolean holds(class_3222 player, class_1799 stack) {
        var inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            // Reference comparison: an equal-looking stack elsewhere does not count.
            if (inv.method_5438(i) == stack) {
                return true;
            }
        }
        return false;
    }

    @Override
    public class_1799 method_7601(class_1657 p, int slot) {
        // Shift-clicks move nothing.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 p) {
        // Always valid, since the chest has no block behind it.
        return true;
    }
}
