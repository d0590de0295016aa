/*
 * Every 20th call it gathers each player's eggs, party first and then PC, and brings each egg's
 * name, aspect, trainer, moves and level up to date through Egg. It then sends the egg entries to
 * that player's client as an EggSyncPayload. SENT keeps the last payload per player so an
 * unchanged picture is not sent again. register must run before any send so the payload type is
 * known.
 */
package net.miretix.cobbleskyeggs.net;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobbleskyeggs.CobbleSkyEggs;
import net.miretix.cobbleskyeggs.egg.Egg;
import net.miretix.cobbleskyeggs.egg.EggTier;

/** The server half of egg sync: find eggs, refresh their state, and push the picture to the client. */
public final class EggSync {
    private static final int INTERVAL_TICKS = 20;
    /**
     * Last payload sent to each player UUID, compared by record equality so an identical picture
     * is not sent again.
     */
    private static final Map<UUID, EggSyncPayload> SENT = new HashMap<>();
    private static int counter;
    /**
     * Egg UUIDs already logged, so each egg is reported once while these static sets live; WARNED
     * does the same per player for the missing-channel warning.
     */
    private static final Set<UUID> REPORTED = new HashSet<>();
    private static final Set<UUID> WARNED = new HashSet<>();

    private EggSync() {}

    public static void register() {
        PayloadTypeRegistry.playS2C().register(EggSyncPayload.TYPE, EggSyncPayload.CODEC);
    }

    public static void tick(MinecraftServer server) {
        // The counter climbs to 19 and returns; on the 20th call it resets to 0 and syncs, so the
        // work runs once every 20 calls.
        if (++counter < INTERVAL_TICKS) return;
        counter = 0;
        for (class_3222 player : server.method_3760().method_14571()) {
            send(player);
        }
        // Drops players the lookup no longer finds, so a player who is found again gets a full
        // send rather than a match against a stale payload.
        SENT.keySet().removeIf(id -> server.method_3760().method_14602(id) == null);
    }

    public static void send(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        List<EggSyncPayload.Entry> eggs = new ArrayList<>();

        // Walk the whole roster, party first and then the PC, so the index tells where an egg was found.
        List<Pokemon> everywhere = new ArrayList<>(party.toGappyList());
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        if (pc != null) {
            for (Pokemon stored : pc) everywhere.add(stored);
        }
        // Roster positions below this count came from the party list and the rest from the PC; it
        // is used only for the log line.
        int partySize = party.toGappyList().size();

        int index = -1;
        for (Pokemon pokemon : everywhere) {
            index++;
            if (!Egg.is(pokemon)) continue;

            // Read before clearMoves below wipes them.
            boolean hadMoves = !pokemon.getMoveSet().getMoves().isEmpty();
            if (REPORTED.add(pokemon.getUuid())) {
                CobbleSkyEggs.LOGGER.info("[CobbleSkyEggs] egg {} found in {}; moves on arrival: {}",
                        pokemon.getUuid(), index < partySize ? "PARTY" : "PC",
                        hadMoves ? pokemon.getMoveSet().getMoves().size() : 0);
            }

            Egg.refreshName(pokemon);
            Egg.refreshAspect(pokemon);
            Egg.refreshTrainer(pokemon, player.method_7334().getName());
            Egg.clearMoves(pokemon);
            Egg.refreshLevel(pokemon);

            EggTier tier = Egg.tierOf(pokemon);
            // A missing tier is sent as 1, and progress is rounded to whole steps: walked 12.5
            // becomes 13, while 12.4 becomes 12.
            eggs.add(new EggSyncPayload.Entry(pokemon.getUuid(), tier == null ? 1 : tier.id(),
                    (int) Math.round(Egg.walked(pokemon)), (int) Math.round(Egg.target(pokemon))));
        }

        // Eggs were already refreshed above. SENT is left untouched here, so the first cycle after
        // the channel appears sends in full.
        if (!ServerPlayNetworking.canSend(player, EggSyncPayload.TYPE)) {
            if (!eggs.isEmpty() && WARNED.add(player.method_5667())) {
                CobbleSkyEggs.LOGGER.warn("[CobbleSkyEggs] {} holds {} egg(s) but their client has not registered our channel - no egg sprite or step display for them",
                        player.method_7334().getName(), eggs.size());
            }
            return;
        }

        EggSyncPayload payload = eggs.isEmpty() ? EggSyncPayload.EMPTY : new EggSyncPayload(eggs);
        if (payload.equals(SENT.get(player.method_5667()))) return;
        SENT.put(player.method_5667(), payload);
        ServerPlayNetworking.send(player, payload);
    }
}
