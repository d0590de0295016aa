package net.miretix.cobblesky.evo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9334;

/**
 * Shows the /evoinfo tree as a chest-menu GUI. Each evolution stage is one row; every slot
 * carries a Pokemon of the line with its requirements and note as lore. The player can read but
 * never take anything.
 */
public final class EvoInfoGui {

    private EvoInfoGui() {}

    /** Italic would read as accidental italics on every tooltip line; clear it on plain text. */
    private static final class_2583 PLAIN = class_2583.field_24360.method_10978(false);

    /** Slots per chest row. */
    private static final int COLS = 9;

    /** 6x9: the largest chest there is. A longer line never marches off the bottom row. */
    private static final int MAX_ROWS = 6;

    /**
     * @param askedName the species the player ran /evoinfo on — named in the title.
     */
    public static void open(class_3222 player, EvoInfo.Node[] nodes, String askedName) {
        // Group by depth, keeping the walk's order, so depth N always lands on row N and sibling
        // branches (an Eevee line, the two Tyrogue forms) sit side by side in the same row.
        Map<Integer, List<EvoInfo.Node>> byDepth = new LinkedHashMap<>();
        for (EvoInfo.Node n : nodes) byDepth.computeIfAbsent(n.depth(), d -> new ArrayList<>()).add(n);
        List<List<EvoInfo.Node>> stages = new ArrayList<>(byDepth.values());

        // At least one row, and a line deeper than six stages only shows its first six rows.
        int rows = Math.min(MAX_ROWS, Math.max(1, stages.size()));
        class_1277 container = new class_1277(rows * COLS);

        class_1799 filler = new class_1799(class_1802.field_8871);
        filler.method_57379(class_9334.field_49631, class_2561.method_43473());
        // Each slot gets its own copy of the filler so slots share no item instance.
        for (int i = 0; i < container.method_5439(); i++) container.method_5447(i, filler.method_7972());

        for (int row = 0; row < rows; row++) {
            List<EvoInfo.Node> stage = stages.get(row);
            // More than nine siblings at one depth are cut to the first nine.
            int shown = Math.min(stage.size(), COLS);
            int base = row * COLS;

            // Two siblings sit either side of the centre slot; any other count is centred in the row.
            if (shown == 2) {
                // Slots 3 and 5 leave the centre slot 4 empty between a pair.
                container.method_5447(base + 3, itemFor(stage.get(0)));
                container.method_5447(base + 5, itemFor(stage.get(1)));
            } else {
                // Odd counts centre exactly; e.g. three nodes start at slot 3 of the row.
                int start = base + (COLS - shown) / 2;
                for (int i = 0; i < shown; i++) container.method_5447(start + i, itemFor(stage.get(i)));
            }
        }

        class_2561 title = class_2561.method_43470(askedName + " Evolution Line").method_27696(PLAIN.method_10977(class_124.field_1063));
        player.method_17355(new class_747(
                (id, inv, p) -> new ReadOnlyChest(menuType(rows), id, inv, container, rows), title));
    }

    private static class_1799 itemFor(EvoInfo.Node node) {
        String species = node.species().getName();
        String form = EvoInfo.prettyForm(node.form());
        String label = species + (form == null ? "" : " (" + form + ")");
        class_2561 name = class_2561.method_43470(label).method_27696(PLAIN.method_10977(class_124.field_1068));

        List<class_2561> lore = new ArrayList<>();
        lore.add(class_2561.method_43470(String.format("#%03d", node.species().getNationalPokedexNumber()))
                .method_27696(PLAIN.method_10977(class_124.field_1063)));
        if (node.how() == null) {
            // The root of the line has no requirement to show.
            lore.add(class_2561.method_43470("Base form").method_27696(PLAIN.method_10977(class_124.field_1080)));
        } else {
            // One requirement per line, instead of reading down the tree sideways.
            for (String part : node.how().split(", *")) {
                lore.add(class_2561.method_43470(capitalise(part)).method_27696(PLAIN.method_10977(class_124.field_1068)));
            }
        }
        if (node.note() != null) {
            lore.add(class_2561.method_43470(node.note()).method_27696(PLAIN.method_10977(class_124.field_1080)));
        }

        return SpriteIndex.item(species, node.form(), name, lore);
    }

    private static String capitalise(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static class_3917<class_1707> menuType(int rows) {
        return switch (rows) {
            case 1 -> class_3917.field_18664;
            case 2 -> class_3917.field_18665;
            case 4 -> class_3917.field_18666;
            case 5 -> class_3917.field_18667;
            case 6 -> class_3917.field_17327;
            // Three rows and any unlisted count map to the plain chest type; rows never exceed six
            // here.
            default -> class_3917.field_17326;
        };
    }

    /** A chest that only shows its contents; taking or shuffling anything is a no-op. */
    private static final class ReadOnlyChest extends class_1707 {
        ReadOnlyChest(class_3917<class_1707> type, int id,
                      class_1661 inv, class_1263 container, int rows) {
            super(type, id, inv, container, rows);
        }

        @Override
        public void method_7593(int slot, int button, class_1713 type, class_1657 player) {
            // Swallow every click; we never want to alter what the inventory already holds.
        }

        @Override
        public class_1799 method_7601(class_1657 player, int slot) {
            // Returning the empty stack stops shift-click moves out of the menu.
            return class_1799.field_8037;
        }

        @Override
        public boolean method_7597(class_1657 player) {
            return true;
        }
    }
}
