package net.fenverix.pokehighlightcobblemon;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_3222;
import standin.StandInServer;

/** One stand-in server for the whole test run (the mod reads its config folder once), with operator Steve. */
final class Host {
    static final Path RUN;
    static StandInServer server;
    static class_3222 steve;

    static {
        try {
            RUN = Files.createTempDirectory("pokehighlight");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        restart();
    }

    /** Starts a new server on the same folder (SERVER_STARTED re-reads the files); Steve joins as operator. */
    static void restart() {
        if (server != null) server.stop();
        server = StandInServer.start(RUN, false);
        steve = server.join("Steve");
        server.action("op Steve");
    }

    /** No events and no config highlights. */
    static void reset() {
        EventManager.events.clear();
        EventManager.save();
        PokeHighlightConfig.highlighted = new java.util.ArrayList<>();
        SpeciesEnv.invalidate();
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

    static String config(String file) {
        try {
            return Files.readString(RUN.resolve("config").resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Host() {}
}
