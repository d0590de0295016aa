package net.miretix.cobblesky;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.miretix.cobblesky.island.IslandGrid;
import net.miretix.cobblesky.island.IslandState;
import standin.StandInServer;

/** One stand-in server with the client for the whole test run (the mod reads its config folder once). */
final class Host {
    static final Path RUN;
    static StandInServer server;

    static {
        try {
            RUN = Files.createTempDirectory("cobblesky");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        restart();
    }

    /** Starts a new server on the same folder; Steve joins first, so the client plays him. */
    static void restart() {
        if (server != null) server.stop();
        server = StandInServer.start(RUN, true);
        server.join("Steve");
    }

    /** The online player of that name, joining now if he is not. */
    static class_3222 player(String name) {
        class_3222 p = server.player(name);
        return p != null ? p : server.join(name);
    }

    /** The lines the player receives while running one console action of his (e.g. "/is create"). */
    static List<String> run(class_3222 p, String action) {
        return during(p, () -> server.action(p.method_7334().getName() + " " + action));
    }

    /** The lines the player receives while the action runs. */
    static List<String> during(class_3222 p, Runnable action) {
        int before = p.received().size();
        action.run();
        return List.copyOf(p.received().subList(before, p.received().size()));
    }

    /** The lines printed while a console action runs, but the echoes of its feedback to online operators. */
    static List<String> console(String action) {
        int before = StandInServer.output().size();
        server.action(action);
        return StandInServer.output().subList(before, StandInServer.output().size()).stream()
                .filter(l -> !l.matches("\\[\\w+] \\[Server: .*")).toList();
    }

    /** A new player with his own island, created by command. */
    static class_3222 islander(String name) {
        class_3222 p = player(name);
        server.action(name + " /is create");
        return p;
    }

    static IslandState state() { return IslandState.get(server.server()); }

    static class_3218 islands() { return server.server().method_3847(CobbleSky.ISLAND_WORLD); }

    static int[] slot(class_3222 p) { return state().slotOf(p.method_5667()); }

    /** A block position in a region of the player's plot, 10 blocks in from its corner, at y 100. */
    static class_2338 inRegion(class_3222 p, int region) {
        return IslandGrid.regionOrigin(slot(p)[0], slot(p)[1], region).method_10069(10, 100, 10);
    }

    static void tp(class_3222 p, class_2338 pos) {
        server.action(p.method_7334().getName() + " tp " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260() + " minecraft:island");
    }

    /** The last line the player received. */
    static String last(class_3222 p) { return p.received().get(p.received().size() - 1); }

    static String file(String name) {
        try {
            return Files.readString(RUN.resolve("config/cobblesky").resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Host() {}
}
