package net.miretix.cobbleskyeggs;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_3222;
import standin.StandInServer;

/** One stand-in server with its client for the whole test run (the mod reads its config folder once); Steve, the client's player, is an operator. */
final class Host {
    static final Path RUN;
    static final Path SETTINGS;
    static final StandInServer server;
    static class_3222 steve;

    static {
        try {
            RUN = Files.createTempDirectory("cobbleskyeggs");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SETTINGS = RUN.resolve("config/cobbleskyeggs/settings.json");
        server = StandInServer.start(RUN, true);
        steve = server.join("Steve");
        server.action("op Steve");
    }

    /** Steve's party and PC emptied, the default settings, and Steve standing at the origin (his step baseline). */
    static void reset() {
        party(steve).forEach(p -> party(steve).remove(p));
        Cobblemon.INSTANCE.getStorage().getPC(steve).forEach(p -> Cobblemon.INSTANCE.getStorage().getPC(steve).remove(p));
        settings(null);
        walk(0, 0);
    }

    /** Writes settings.json (null: deletes it, so defaults are written again) and reloads it; what Steve is told. */
    static List<String> settings(String json) {
        try {
            if (json == null) Files.deleteIfExists(SETTINGS);
            else Files.writeString(SETTINGS, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return run("/cseggs reload");
    }

    /** Alex, a player without the client and without operator rights, joined when not online. */
    static class_3222 alex() {
        class_3222 alex = server.player("Alex");
        return alex != null ? alex : server.join("Alex");
    }

    static PlayerPartyStore party(class_3222 player) { return Cobblemon.INSTANCE.getStorage().getParty(player); }

    /** A Pokémon of a species put in the player's party. */
    static Pokemon add(class_3222 player, String species) {
        Pokemon p = PokemonSpecies.getByName(species).create(5);
        party(player).add(p);
        return p;
    }

    /** The first egg in Steve's party. */
    static Pokemon egg() {
        for (Pokemon p : party(steve)) if (p.getPersistentData().method_10545("cseggs_tier")) return p;
        return null;
    }

    /** Steve moves to (x, 64, z), then the server ticks. */
    static void walk(double x, double z) {
        server.action("Steve tp " + x + " 64 " + z);
        server.action("tick");
    }

    /** The lines Steve receives while running one command. */
    static List<String> run(String command) {
        return during(() -> server.action("Steve " + command));
    }

    /** The lines Steve receives while the action runs. */
    static List<String> during(Runnable action) {
        int before = steve.received().size();
        action.run();
        return new ArrayList<>(steve.received().subList(before, steve.received().size()));
    }

    private Host() {}
}
