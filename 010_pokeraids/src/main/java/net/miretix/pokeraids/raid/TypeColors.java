package net.miretix.pokeraids.raid;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Per-type colours and model variant indices.
 */
public final class TypeColors {

    private static final Map<String, Integer> BY_TYPE = new HashMap<>();

    // Type order for model variant indices: entry N - 1 maps to index N.
    private static final String[] ORDER = {
            "normal", "fire", "water", "electric", "grass", "ice",
            "fighting", "poison", "ground", "flying", "psychic", "bug",
            "rock", "ghost", "dragon", "dark", "steel", "fairy"
    };

    /** The 1-based model variant index for a type; 0 for null or unknown types. */
    public static int modelIndex(ElementalType type) {
        if (type == null) return 0;
        // Matching is on the lower-cased showdown id, the same key form the palette and the type
        // chart use.
        String id = type.getShowdownId().toLowerCase(Locale.ROOT);
        for (int i = 0; i < ORDER.length; i++) {
            // Indices start at 1 so that 0 can stay reserved for null or unrecognised types;
            // reordering ORDER shifts every variant index after the change.
            if (ORDER[i].equals(id)) return i + 1;
        }
        return 0;
    }

    /**
     * White is returned for null and for any id missing from the palette.
     */
    private static final int FALLBACK = 0xFFFFFF;

    static {
        // Type palette as packed 0xRRGGBB.
        BY_TYPE.put("normal",   0xA8A77A);
        BY_TYPE.put("fire",     0xEE8130);
        BY_TYPE.put("water",    0x6390F0);
        BY_TYPE.put("electric", 0xF7D02C);
        BY_TYPE.put("grass",    0x7AC74C);
        BY_TYPE.put("ice",      0x96D9D6);
        BY_TYPE.put("fighting", 0xC22E28);
        BY_TYPE.put("poison",   0xA33EA1);
        BY_TYPE.put("ground",   0xE2BF65);
        BY_TYPE.put("flying",   0xA98FF3);
        BY_TYPE.put("psychic",  0xF95587);
        BY_TYPE.put("bug",      0xA6B91A);
        BY_TYPE.put("rock",     0xB6A136);
        // Every packed value fits in 24 bits, with no alpha byte; callers needing alpha must add
        // it themselves.
        BY_TYPE.put("ghost",   0x735797);
        BY_TYPE.put("dragon",   0x6F35FC);
        BY_TYPE.put("dark",     0x705746);
        BY_TYPE.put("steel",    0xB7B7CE);
        BY_TYPE.put("fairy",    0xD685AD);
    }

    /** Returns a packed 0xRRGGBB color for a type id like {@code fire}; white for null or unknown ids. */
    public static int of(String typeId) {
        if (typeId == null) return FALLBACK;
        Integer rgb = BY_TYPE.get(typeId.toLowerCase(Locale.ROOT));
        return rgb != null ? rgb : FALLBACK;
    }

    /** Overload for Cobblemon's own types. */
    public static int of(ElementalType type) {
        // Delegates so both overloads share one lookup and the same fallback.
        return type == null ? FALLBACK : of(type.getShowdownId());
    }

    private TypeColors() {}
}
