/*
 * Registers four items and a creative tab listing them, together with one insignia per leader in
 * LEADER_MODELS and any ShadowMons purification items that exist. Rocket Orders and Boss Summons
 * act only on the server. On right-click they call Rocket.summon with a rank, key and kind string,
 * and take one item only when the summon goes through. Insignia stacks store the leader key and
 * display name in custom data; heldInsignias reads them back to steer which leader Orders pick.
 * refund, guaranteedDrop and give are helpers for the summon and defeat code, and they rely on
 * register() having assigned the item fields.
 */
package net.miretix.cobbleskynpcs.trainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.recipe.v1.ingredient.CustomIngredientSerializer;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/**
 * Order items. Rocket Orders summon a random leader the player holds no insignia of yet - any
 * leader once all insignias are held. Boss Summons call the boss. Leader Insignias are the
 * trophies dropped by beaten leaders.
 */
public final class RocketItems {

    static final String SUMMONED_PREFIX = "cobblesky_summoned:";

    /**
     * These stay null until register() runs; insignia(), refund() and the creative tab all build
     * stacks from them.
     */
    public static class_1792 DECIPHERED_ORDERS;
    public static class_1792 ROCKET_ORDERS;
    public static class_1792 LEADER_INSIGNIA;
    public static class_1792 BOSS_SUMMONS;

    private RocketItems() {
    }

    public static void register() {
        // Deciphered Orders stack to 64 and show three tooltip lines. The other three stack to 16
        // and use their subclasses for behaviour.
        DECIPHERED_ORDERS = item("deciphered_orders", new Described(props(64, class_1814.field_8906), 3));
        ROCKET_ORDERS = item("rocket_orders", new OrdersItem(props(16, class_1814.field_8907)));
        LEADER_INSIGNIA = item("leader_insignia", new InsigniaItem(props(16, class_1814.field_8903)));
        BOSS_SUMMONS = item("boss_summons", new SummonsItem(props(16, class_1814.field_8904)));
        // Lets crafting recipes accept any Leader Insignia
        CustomIngredientSerializer.register(InsigniaIngredient.SERIALIZER);

        class_2378.method_10230(class_7923.field_44687,
                class_2960.method_60655("cobbleskynpcs", "team_rocket"),
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43471("itemGroup.cobbleskynpcs.team_rocket"))
                        .method_47320(() -> new class_1799(ROCKET_ORDERS))
                        .method_47317((params, out) -> {
                            out.method_45421(DECIPHERED_ORDERS);
                            out.method_45421(ROCKET_ORDERS);
                            // Insignias are ordered by their model number (vesper, rook, talon),
                            // and the key is capitalised as a fallback name, so "rook" becomes
                            // "Rook".
                            for (String leader : LEADER_MODELS.keySet().stream()
                                    .sorted((a, b) -> LEADER_MODELS.get(a) - LEADER_MODELS.get(b)).toList()) {
                                out.method_45420(insignia(leader,
                                        leader.substring(0, 1).toUpperCase(Locale.ROOT) + leader.substring(1)));
                            }
                            out.method_45421(BOSS_SUMMONS);
                            // Purification items from ShadowMons, when it is installed
                            for (String id : List.of("purification_fragment", "purification_crystal")) {
                                // The lookup goes by id in the item registry, so these entries
                                // appear only when the ShadowMons items are registered.
                                class_7923.field_41178.method_17966(
                                        class_2960.method_60655("cobblesky_shadowmons", id)).ifPresent(out::method_45421);
                            }
                        })
                        .method_47324());
    }

    private static class_1792.class_1793 props(int stack, class_1814 rarity) {
        return new class_1792.class_1793().method_7889(stack).method_7894(rarity);
    }

    private static class_1792 item(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobbleskynpcs", id), item);
    }

    /** Leader insignias - each carries its own custom model data so the item model can split them. */
    static final Map<String, Integer> LEADER_MODELS = Map.of("vesper", 1, "rook", 2, "talon", 3);

    /**
     * Writes the "leader" and "name" strings into the stack's custom data, which data() reads
     * back. Model data is set only for keys in LEADER_MODELS, so a leader added in rocket.json
     * alone gets a plain insignia.
     */
    static class_1799 insignia(String leaderKey, String leaderName) {
        class_1799 stack = new class_1799(RocketItems.LEADER_INSIGNIA);
        class_2487 tag = new class_2487();
        tag.method_10582("leader", leaderKey);
        tag.method_10582("name", leaderName);
        stack.method_57379(class_9334.field_49628,
                class_9279.method_57456(tag));
        Integer model = LEADER_MODELS.get(leaderKey);
        if (model != null) stack.method_57379(class_9334.field_49637,
                new class_9280(model));
        return stack;
    }

    private static String data(class_1799 stack, String key) {
        // When the stack carries no custom data, the default empty component is read instead.
        // InsigniaItem treats an empty result as having no stored name.
        return stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10558(key);
    }

    /** Adds an item to the player, dropping at their feet once the inventory is full. */
    static void give(class_3222 player, class_1799 stack) {
        // Inventory insertion shrinks the stack by what fit. Only a non-empty remainder is
        // dropped, and an empty stack such as refund()'s default is never dropped.
        if (!player.method_31548().method_7394(stack) && !stack.method_7960()) player.method_7328(stack, false);
    }

    /** Leaders always drop their insignia on top of the random loot; other ranks drop nothing extra. */
    static RocketLoot.Won guaranteedDrop(Rocket.Pick pick, RocketConfig.Crew crew) {
        // Any rank but "leader" returns null, so callers must check before handing the prize out.
        if (!pick.rank().equals("leader")) return null;
        return new RocketLoot.Won(insignia(pick.key(), Rocket.plainName(crew)), "&b&lLEADER");
    }

    /** The item given back for a summon of the given kind; unknown kinds give nothing. */
    static class_1799 refund(String kind) {
        // The kind strings match those the Orders and Summons items pass to Rocket.summon.
        return switch (kind) {
            case "orders" -> new class_1799(RocketItems.ROCKET_ORDERS);
            case "summons" -> new class_1799(RocketItems.BOSS_SUMMONS);
            default -> class_1799.field_8037;
        };
    }

    /** Leader keys of the insignias in the player's inventory. */
    private static Set<String> heldInsignias(class_1657 player) {
        // The map keeps the first slot index per leader key, but only the key set is returned, so
        // duplicate insignias count once.
        Map<String, Integer> slots = new LinkedHashMap<>();
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(LEADER_INSIGNIA)) slots.putIfAbsent(data(s, "leader"), i);
        }
        return slots.keySet();
    }

    static class Described extends class_1792 {
        private final int lines;

        Described(class_1792.class_1793 props, int lines) {
            super(props);
            this.lines = lines;
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                List<class_2561> tooltip, class_1836 flag) {
            // Tooltip lines come from translation keys item key + ".tooltip1" through ".tooltipN".
            for (int i = 1; i <= lines; i++) tooltip.add(class_2561.method_43471(method_7876() + ".tooltip" + i));
        }
    }

    static final class OrdersItem extends Described {
        OrdersItem(class_1792.class_1793 props) {
            super(props, 1);
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            class_1799 stack = player.method_5998(hand);
            // The client side returns without summoning; the summon and the item use happen on the
            // server player.
            if (!(player instanceof class_3222 sp)) return class_1271.method_22427(stack);
            List<String> leaders = new ArrayList<>(RocketConfig.get().leaders.keySet());
            // With no leaders configured, the use fails and the stack is kept.
            if (leaders.isEmpty()) return class_1271.method_22431(stack);
            // A random leader missing from the collection; any leader once the collection is complete
            Set<String> held = heldInsignias(sp);
            List<String> missing = leaders.stream().filter(k -> !held.contains(k)).collect(Collectors.toList());
            List<String> pool = missing.isEmpty() ? leaders : missing;
            // For example, with leaders vesper, rook and talon and a rook insignia held, the pool
            // is [vesper, talon] and nextInt(2) picks between them.
            String key = pool.get(sp.method_59922().method_43048(pool.size()));
            // A declined summon keeps the orders
            if (!Rocket.summon(sp, new Rocket.Pick("leader", key), "orders")) {
                return class_1271.method_22431(stack);
            }
            // One order is taken only after the summon was accepted.
            stack.method_57008(1, sp);
            return class_1271.method_22427(stack);
        }
    }

    static final class InsigniaItem extends Described {
        InsigniaItem(class_1792.class_1793 props) {
            super(props, 3);
        }

        @Override
        public class_2561 method_7864(class_1799 stack) {
            String name = data(stack, "name");
            // A stored name fills the ".named" translation. Insignias from the creative tab or
            // guaranteedDrop carry one, while other stacks fall back to the plain item name.
            return name.isEmpty() ? super.method_7864(stack)
                    : class_2561.method_43469(method_7876() + ".named", name);
        }
    }

    /** Boss Summons: call the boss directly. */
    static final class SummonsItem extends Described {
        SummonsItem(class_1792.class_1793 props) {
            super(props, 1);
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
            class_1799 stack = player.method_5998(hand);
            if (!(player instanceof class_3222 sp)) return class_1271.method_22427(stack);
            // Without a configured boss, the use fails before anything is summoned and the item is
            // kept.
            if (RocketConfig.get().boss == null) return class_1271.method_22431(stack);
            if (!Rocket.summon(sp, new Rocket.Pick("boss", "boss"), "summons")) {
                return class_1271.method_22431(stack);
            }
            stack.method_57008(1, sp);
            return class_1271.method_22427(stack);
        }
    }
}
