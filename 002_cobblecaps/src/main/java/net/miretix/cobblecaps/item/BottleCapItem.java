package net.miretix.cobblecaps.item;

import com.cobblemon.mod.common.api.item.PokemonSelectingItem;
import com.cobblemon.mod.common.item.battle.BagItem;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5251;
import net.miretix.cobblecaps.CapStat;
import net.miretix.cobblecaps.Messages;
import net.miretix.cobblecaps.training.Track;
import net.miretix.cobblecaps.training.Training;

/**
 * A bottle cap applies to the party member the player selects. Silver caps open the stat menu
 * (the stat is a choice); golden caps train every stat that isn't maxed at once.
 */
public class BottleCapItem extends class_1792 implements PokemonSelectingItem {

    private final boolean golden;

    // item name colours (RGB)
    public static final int SILVER = 0x00C0C0C0;
    public static final int GOLD = 0x00FFD700;

    public BottleCapItem(boolean golden, class_1792.class_1793 properties) {
        super(properties);
        this.golden = golden;
    }

    public boolean golden() {
        return golden;
    }

    // the server runs the party-selection flow; the client just reports success with the held stack
    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Only a server player runs the selection flow; any other side just reports success.
        if (player instanceof class_3222 serverPlayer) {
            return use(serverPlayer, player.method_5998(hand), false);
        }
        return class_1271.method_22427(player.method_5998(hand));
    }

    @Override
    public BagItem getBagItem() {
        return null;
    }

    @Override
    public boolean canUseOnPokemon(class_1799 stack, Pokemon pokemon) {
        return true;
    }

    /** null if this item can apply to {@code pokemon} now, otherwise the raw message saying why not.
     *  {@code golden} is this cap's strength; with a silver one, {@code stat} is the picked stat too (null
     *  means: can this Pokémon take ANY stat). first applicable gate wins. */
    public static String refusal(Pokemon p, boolean golden, CapStat stat) {
        var name = p.getDisplayName(false).getString();
        var tracks = Track.read(p);
        // Inactive tracks are dropped first, so a finished or stale track never blocks a new cap.
        tracks.removeIf(t -> !t.active(p));
        var hasGolden = tracks.stream().anyMatch(t -> t.golden);

        // Golden checks run in order: an active golden track, then any active silver track, then
        // every IV already at 31.
        if (golden) {
            if (hasGolden) {
                return Messages.raw("refuse_golden_active", "pokemon", name);
            }
            var silver = tracks.stream().filter(t -> !t.golden).map(t -> t.stat.displayName).toList();
            if (!silver.isEmpty()) {
                return Messages.raw("refuse_silver_active", "pokemon", name,
                        "stats", String.join(Messages.raw("list_and"), silver));
            }
            // The lowest IV reaching 31 means every stat is maxed, so a golden cap would start
            // nothing.
            return Track.lowestIv(p) >= 31 ? Messages.raw("refuse_all_maxed", "pokemon", name) : null;
        }

        // A silver cap is refused while any golden track is live, whatever stat was picked.
        if (hasGolden) {
            return Messages.raw("refuse_golden_active", "pokemon", name);
        }
        // With no stat given, the Pokémon is accepted if at least one stat passes the single-stat
        // checks; each probe re-reads the tracks.
        if (stat == null) {
            for (var s : CapStat.values()) {
                if (refusal(p, false, s) == null) {
                    return null;
                }
            }
            return Messages.raw("refuse_no_stat_left", "pokemon", name);
        }
        if (Track.iv(p, stat) >= 31) {
            return Messages.raw("refuse_stat_maxed", "pokemon", name, "stat", stat.displayName);
        }
        // Only one silver track per stat; a golden track on the same stat was already refused
        // above.
        if (tracks.stream().anyMatch(t -> !t.golden && t.stat == stat)) {
            return Messages.raw("refuse_stat_training", "pokemon", name, "stat", stat.displayName);
        }
        return null;
    }

    /** the denied-use feedback: a chat line (omitted when why is empty) and a sound. */
    static void refuse(class_3222 player, String why) {
        // An empty reason still plays the sound, giving audible-only feedback.
        if (!why.isEmpty()) {
            player.method_43496(Messages.colour(Messages.raw("prefix")).method_10852(Messages.colour(why)));
        }
        player.method_37908().method_8396(null, player.method_24515(),
                class_3417.field_15008, class_3419.field_15248, 0.8f, 1f);
    }

    @Override
    public class_1271<class_1799> applyToPokemon(class_3222 player, class_1799 stack, Pokemon pokemon) {
        var why = refusal(pokemon, golden, null);
        if (why != null) {
            refuse(player, why);
            return class_1271.method_22431(stack);
        }

        // Silver returns success without consuming here; the cap is only spent once a stat is
        // picked in the menu.
        if (!golden) {
            // silver: open the stat menu, which re-checks and (if allowed) consumes the cap itself
            StatMenu.open(player, stack, pokemon);
            return class_1271.method_22427(stack);
        }

        // golden: one new track for every stat not yet maxed
        var tracks = Track.read(pokemon);
        for (var stat : CapStat.values()) {
            if (Track.iv(pokemon, stat) < 31) {
                tracks.add(Track.newGolden(stat));
            }
        }
        Track.write(pokemon, tracks);

        // One cap is consumed only after the tracks are written.
        stack.method_57008(1, player);
        started(player, pokemon, true, null);
        return class_1271.method_22427(stack);
    }

    /** the shared "training started" feedback; stat is null for golden. */
    static void started(class_3222 player, Pokemon pokemon, boolean golden, CapStat stat) {
        var name = pokemon.getDisplayName(false).getString();
        // A null stat is treated as golden even when the golden flag is false.
        if (golden || stat == null) {
            Messages.send(player, "cap_started_golden", "pokemon", name, "cap", Messages.capName(golden));
        } else {
            Messages.send(player, "cap_started_silver", "pokemon", name,
                    "cap", Messages.capName(false), "stat", stat.displayName, "stat_color", Messages.hex(stat.color));
        }
        player.method_37908().method_8396(null, player.method_24515(),
                class_3417.field_26980, class_3419.field_15248, 1f, 1.4f);
        // Refreshes the player's training state so the new tracks take effect.
        Training.refresh(player);
    }

    // the name is tinted per strength
    @Override
    public class_2561 method_7864(class_1799 stack) {
        return class_2561.method_43471(method_7866(stack))
                .method_27694(style -> style.method_27703(class_5251.method_27717(golden ? GOLD : SILVER)));
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        Lore.add(tooltip,
                class_2561.method_43471(method_7876() + ".tooltip").getString(),
                style -> style.method_10977(class_124.field_1080));
    }
}
