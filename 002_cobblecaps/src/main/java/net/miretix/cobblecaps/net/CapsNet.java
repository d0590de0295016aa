/*
 * Builds and sends two server-to-client payloads: a table that maps each species, and each form
 * whose EV yield differs from its species, to a yield bitmask, and a single EV mask.
 * registerCommon registers both payload types with their codecs, and that has to happen before
 * either is sent. The table is built lazily from Cobblemon's species registry on the first send.
 * It is then cached in a static field until invalidate clears it, so the next send rebuilds it.
 * Each send is skipped when the player's connection cannot receive that payload type.
 */
package net.miretix.cobblecaps.net;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.miretix.cobblecaps.CapStat;

public final class CapsNet {

    public record YieldTable(Map<String, Integer> masks) implements class_8710 {
        public static final class_8710.class_9154<YieldTable> TYPE = id("yield_table");
        public static final class_9139<class_9129, YieldTable> CODEC = class_9139.method_56437(
                (buf, value) -> {
                    // The encoder writes the entry count first and then each key followed by its
                    // value. The decoder reads the count and then exactly that many pairs, in the
                    // same order.
                    buf.method_10804(value.masks.size());
                    value.masks.forEach((k, v) -> {
                        buf.method_10814(k);
                        buf.method_52997(v);
                    });
                },
                buf -> {
                    int n = buf.method_10816();
                    // A capacity of n * 2 keeps n entries under the default load factor without
                    // resizing; for example, 100 entries get capacity 200 and a resize threshold
                    // of 150.
                    Map<String, Integer> m = new HashMap<>(n * 2);
                    for (int i = 0; i < n; i++) {
                        // Each value is read back with readByte as a single signed byte and then
                        // widened to int.
                        m.put(buf.method_19772(), (int)buf.readByte());
                    }
                    return new YieldTable(m);
                });

        public class_8710.class_9154<YieldTable> method_56479() { return TYPE; }
    }

    /**
     * Carries one int mask, which the codec encodes and decodes with the same single call on each
     * side.
     */
    public record EvMask(int mask) implements class_8710 {
        public static final class_8710.class_9154<EvMask> TYPE = id("ev_mask");
        public static final class_9139<class_9129, EvMask> CODEC = class_9139.method_56437(
                (buf, value) -> buf.method_10804(value.mask),
                buf -> new EvMask(buf.method_10816()));

        public class_8710.class_9154<EvMask> method_56479() { return TYPE; }
    }

    public static void registerCommon() {
        PayloadTypeRegistry.playS2C().register(YieldTable.TYPE, YieldTable.CODEC);
        PayloadTypeRegistry.playS2C().register(EvMask.TYPE, EvMask.CODEC);
    }

    /** Table key: "cobblemon:bulbasaur" for the base form, "<species>|<form>" otherwise. */
    public static String key(class_2960 species, String form) {
        return form == null ? species.toString() : species + "|" + form;
    }

    private static Map<String, Integer> table;

    private static Map<String, Integer> table() {
        if (table == null) {
            Map<String, Integer> t = new HashMap<>();
            for (Species s : PokemonSpecies.getSpecies()) {
                // The species' own yield mask is stored under its base key.
                int base = CapStat.yieldMask(s.getEvYield());
                t.put(key(s.getResourceIdentifier(), null), base);
                for (FormData f : s.getForms()) {
                    int m = CapStat.yieldMask(f.getEvYield());
                    // A form gets an entry only when its mask differs from the species mask, so
                    // forms that share the base yield appear only under the species key.
                    if (m != base) {
                        t.put(key(s.getResourceIdentifier(), f.getName()), m);
                    }
                }
            }
            // The cache is assigned only after the whole map is built.
            table = t;
        }
        return table;
    }

    /**
     * The next sendYieldTable call rebuilds the table from the species registry as it stands at
     * that point.
     */
    public static void invalidate() {
        table = null;
    }

    public static void sendYieldTable(class_3222 player) {
        if (ServerPlayNetworking.canSend(player, YieldTable.TYPE)) {
            ServerPlayNetworking.send(player, new YieldTable(table()));
        }
    }

    public static void sendEvMask(class_3222 player, int mask) {
        if (ServerPlayNetworking.canSend(player, EvMask.TYPE)) {
            ServerPlayNetworking.send(player, new EvMask(mask));
        }
    }

    /**
     * Payload ids live in the "cobblecaps" namespace; for example, "ev_mask" becomes
     * cobblecaps:ev_mask.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("cobblecaps", path));
    }

    private CapsNet() {}
}
