package net.miretix.cobblesky.evo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.miretix.cobblesky.CobbleSky;

/**
 * Maps Pokémon species to the pixel-sprite {@code custom_model_data} value shipped by the
 * resource pack. The index is bundled into the jar as {@code data/cobblesky/sprites.json}, and
 * this class just reads it.
 */
public final class SpriteIndex {

    private SpriteIndex() {}

    /** Key -> custom_model_data, lowercase. */
    private static final Map<String, Integer> BY_NAME = new HashMap<>();
    private static boolean loaded = false;

    private static String key(String s) {
        // Unlike the notes key, non-alphanumerics become underscores rather than being dropped, so
        // "Mr. Mime" maps to "mr__mime" and form suffixes stay separable.
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
    }

    /** Load the bundled index. Safe to call repeatedly. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        // Set before reading, so a missing or broken index is never retried; later calls see
        // whatever entries were put before the failure.
        loaded = true;
        try (InputStream in = SpriteIndex.class.getResourceAsStream("/data/cobblesky/sprites.json")) {
            if (in == null) {
                CobbleSky.LOGGER.warn("[CobbleSky] sprites.json missing - /evoinfo will fall back to plain items");
                return;
            }
            JsonArray arr = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                // A duplicate name keeps the later cmd value.
                BY_NAME.put(key(o.get("name").getAsString()), o.get("cmd").getAsInt());
            }
            CobbleSky.LOGGER.info("[CobbleSky] loaded {} sprites", BY_NAME.size());
        } catch (Exception ex) {
            CobbleSky.LOGGER.error("[CobbleSky] could not read sprites.json: {}", ex.toString());
        }
    }

    /** Resolve a model, preferring an exact {@code species_form} hit, then the species, then any form. */
    private static Integer cmd(String species, String form) {
        load();
        if (form != null && !form.isBlank()) {
            // Species "Shellos" with form "East" looks up "shellos_east".
            Integer formed = BY_NAME.get(key(species) + "_" + key(form));
            if (formed != null) {
                return formed;
            }
        }
        Integer exact = BY_NAME.get(key(species));
        if (exact != null) {
            return exact;
        }
        // The trailing underscore keeps "pichu" from matching "pichuxyz" style names, but when
        // several forms exist, which one wins depends on HashMap order.
        String prefix = key(species) + "_";
        for (Map.Entry<String, Integer> e : BY_NAME.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                return e.getValue();
            }
        }
        return null; // fall back to a plain item
    }

    /** Build a pokemon_sprite item for a species (+ optional {@code _form}), or a plain item when the sprite is missing. */
    public static class_1799 item(String species, String form, class_2561 name, List<class_2561> lore) {
        Integer model = cmd(species, form);
        class_1799 stack = model == null
                ? new class_1799(class_1802.field_8634)
                : new class_1799(CobbleSky.POKEMON_SPRITE);
        if (model != null) {
            stack.method_57379(class_9334.field_49637, new class_9280(model));
        }
        stack.method_57379(class_9334.field_49631, name);
        if (lore != null && !lore.isEmpty()) {
            stack.method_57379(class_9334.field_49632, new class_9290(lore));
        }
        return stack;
    }
}
