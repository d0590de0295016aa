package net.miretix.pokeraids;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.miretix.pokeraids.net.PokeRaidsNet;
import net.miretix.pokeraids.raid.Raid;
import net.miretix.pokeraids.raid.RaidManager;
import net.miretix.pokeraids.raid.RaidRewards;
import net.miretix.pokeraids.raid.RaidTier;
import net.miretix.pokeraids.raid.Spawners;
import standin.StandInClient;
import standin.StandInServer;

/** One stand-in server with its client for the whole test run (the mod reads its config folder once); operator Steve is the client's player. */
final class Host {
    static final Path RUN;
    static StandInServer server;
    static class_3222 steve;

    static {
        try {
            RUN = Files.createTempDirectory("pokeraids");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        restart();
    }

    /** Starts a new server on the same folder; Steve joins as operator. */
    static void restart() {
        if (server != null) server.stop();
        server = StandInServer.start(RUN, true);
        steve = server.join("Steve");
        server.action("op Steve");
    }

    /** No raids, eggs, pools, rewards or spawn points; Steve at 0.5 64 0.5 facing south, his inventory and party empty. */
    static void reset() {
        RaidManager.get().stopAll();
        for (RaidTier t : RaidTier.values()) PokeRaidsConfig.entries(t).clear();
        RaidRewards.load(com.google.gson.JsonParser.parseString("{\"count\": 3, \"weights\": {\"rare\": 14}}").getAsJsonObject());
        Spawners.load(new JsonObject());
        server.action("Steve tp 0.5 64 0.5");
        empty(steve);
    }

    /** A player's inventory and party emptied. */
    static void empty(class_3222 p) {
        for (int i = 0; i < p.method_31548().method_5439(); i++) p.method_31548().method_5447(i, class_1799.field_8037);
        var party = Cobblemon.INSTANCE.getStorage().getParty(p);
        for (Pokemon mon : party.toGappyList().stream().filter(Objects::nonNull).toList()) party.remove(mon);
    }

    /** The lines Steve receives while running one command. */
    static List<String> run(String command) {
        return during(() -> server.action("Steve " + command));
    }

    /** The lines Steve receives while the action runs. */
    static List<String> during(Runnable action) {
        int before = steve.received().size();
        action.run();
        return List.copyOf(steve.received().subList(before, steve.received().size()));
    }

    /** The lines Steve receives while his client sends a payload. */
    static List<String> send(class_8710 payload) {
        return during(() -> {
            ClientPlayNetworking.send(payload);
            StandInClient.flush();
        });
    }

    /** A payload another player's client sends. */
    static void sendAs(class_3222 player, class_8710 payload) {
        ServerPlayNetworking.receive(player, payload);
    }

    /** The payloads Steve's client receives while the action runs. */
    static List<class_8710> payloads(Runnable action) {
        int before = StandInClient.received().size();
        action.run();
        return List.copyOf(StandInClient.received().subList(before, StandInClient.received().size()));
    }

    /** A Pokémon put in a player's party. */
    static Pokemon give(class_3222 p, String properties) {
        Pokemon mon = PokemonProperties.Companion.parse(properties).create();
        Cobblemon.INSTANCE.getStorage().getParty(p).add(mon);
        return mon;
    }

    /** A raid started two blocks south of Steve, whom Steve joins with a Raid Pass and fights with his level 100 Mewtwo. */
    static Raid fight(String species, int tier) {
        give(steve, "mewtwo level=100");
        run("/pokeraid start " + species + " " + tier + " ~ ~ ~2");
        run("/pokeraid pass give Steve raid");
        server.action("Steve use");
        send(new PokeRaidsNet.Assign(List.of()));
        return last();
    }

    /** Steve's next fast hit defeats the boss; then the hold, the payout and the catch prompts run. */
    static List<String> defeat() {
        run("/pokeraid combat set damageScale 1000000");
        List<String> won = send(new PokeRaidsNet.Act(PokeRaidsNet.Act.FAST));
        run("/pokeraid combat set damageScale 3.1");
        return won;
    }

    /** The raid started last. */
    static Raid last() {
        List<Raid> live = RaidManager.get().liveRaids();
        return live.get(live.size() - 1);
    }

    /** An entity of Steve's world by id, or null. */
    static class_1297 entity(int id) {
        return steve.method_51469().method_8469(id);
    }

    static String config(String file) {
        try {
            return Files.readString(RUN.resolve("config").resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Host() {}
}
