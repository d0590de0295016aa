package net.miretix.cobblecaps;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import standin.StandInServer;

/** One stand-in server with its client for the test run (the mod reads its files once), with operator Steve. */
final class Host {
    static final Path RUN;
    static StandInServer server;
    static class_3222 steve;

    static {
        try {
            RUN = Files.createTempDirectory("cobblecaps");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        restart();
    }

    /** Stops the server and starts a new one on the same folder; Steve joins again as operator. */
    static void restart() {
        if (server != null) server.stop();
        server = StandInServer.start(RUN, true);
        steve = server.join("Steve");
        server.action("op Steve");
    }

    /** Empties Steve's party and inventory. */
    static void reset() {
        var party = Cobblemon.INSTANCE.getStorage().getParty(steve);
        party.toGappyList().forEach(p -> { if (p != null) party.remove(p); });
        for (int i = 0; i < steve.method_31548().method_5439(); i++) steve.method_31548().method_5447(i, class_1799.field_8037);
    }

    /** A Pokémon from a property string with every IV at iv, put into Steve's party. */
    static Pokemon mon(String properties, int iv) {
        Pokemon p = PokemonProperties.parse(properties).create();
        for (Stats s : Stats.values()) p.getIvs().set(s, iv);
        Cobblemon.INSTANCE.getStorage().getParty(steve).add(p);
        return p;
    }

    /** Steve uses a golden cap on the Pokémon of a party slot. */
    static void train(int slot) {
        run("hold cobblecaps:golden_bottle_cap");
        run("use");
        run("click " + slot);
    }

    /** The lines Steve receives while running a console action of his ("/cmd", "use", "click 3"). */
    static List<String> run(String action) {
        int before = steve.received().size();
        server.action("Steve " + action);
        return List.copyOf(steve.received().subList(before, steve.received().size()));
    }

    /** Every line printed while the action runs. */
    static List<String> during(Runnable action) {
        int before = StandInServer.output().size();
        action.run();
        return List.copyOf(StandInServer.output().subList(before, StandInServer.output().size()));
    }

    static void write(String file, String text) {
        try {
            Files.writeString(RUN.resolve("config/cobblecaps").resolve(file), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Host() {}
}
