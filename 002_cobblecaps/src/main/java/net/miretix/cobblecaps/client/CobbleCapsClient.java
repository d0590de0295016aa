/*
 * Keeps two pieces of client state that server payloads fill in: a table from a species key (or
 * species|form) to a stat bitmask, and a mask of the stats that are currently live. Both are reset
 * on disconnect. marker() combines them for each entity. It looks up the form-specific entry first
 * and then the plain species entry, ANDs the result with activeMask, and names each CapStat whose
 * bit survives.
 */
package net.miretix.cobblecaps.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.miretix.cobblecaps.CapStat;
import net.miretix.cobblecaps.net.CapsNet;

public final class CobbleCapsClient implements ClientModInitializer {

    // species (or species|form) -> the *potential* capped-stat mask, and which caps are live
    private static Map<String, Integer> yields = Map.of();
    /**
     * This is 0 until an EvMask payload arrives and again after a disconnect, and while it is zero
     * marker() returns null for every entity.
     */
    private static int activeMask;

    @Override
    public void onInitializeClient() {
        // The whole table is replaced rather than merged, so a key missing from a later payload
        // stops producing a marker.
        ClientPlayNetworking.registerGlobalReceiver(CapsNet.YieldTable.TYPE, (payload, ctx) ->
                yields = payload.masks());
        ClientPlayNetworking.registerGlobalReceiver(CapsNet.EvMask.TYPE, (payload, ctx) ->
                activeMask = payload.mask());
        // Clearing here stops one server's table and mask from carrying over into the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            yields = Map.of();
            activeMask = 0;
        });
    }

    /** the marker to show above this entity, or null. every unowned Pokémon that could yield a
     *  live cap-stat shows it. */
    public static class_2561 marker(PokemonEntity entity) {
        if (activeMask == 0 || entity.method_6139() != null) {
            return null;
        }
        var pokemon = entity.getPokemon();
        var species = pokemon.getSpecies().getResourceIdentifier().toString();
        // the species|form entry first, then the plain species entry
        var mask = yields.get(species + "|" + pokemon.getForm().getName());
        if (mask == null) {
            mask = yields.get(species);
        }
        // Example: a mask of 0b011 with an activeMask of 0b010 leaves 0b010, so only the stat with
        // that bit is named. A pair with no shared bits gives 0 and no marker.
        if (mask == null || (mask & activeMask) == 0) {
            return null;
        }
        var names = new ArrayList<String>();
        // Names are added in CapStat declaration order, so the label order is fixed whatever the
        // bit values.
        for (var stat : CapStat.values()) {
            if ((mask & activeMask & stat.bit()) != 0) {
                names.add(stat.shortName);
            }
        }
        // Two surviving stats produce " * A / B * ", with A and B being their short names.
        return class_2561.method_43470(" * " + String.join(" / ", names) + " *")
                .method_27692(class_124.field_1065);
    }
}
