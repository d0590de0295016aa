package net.miretix.cobblesky.shadowmons;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.class_3222;
import standin.StandInServer;

/** One stand-in server with its client for the whole test run; the client plays Steve. */
final class Host {
    static final StandInServer server;
    static final class_3222 steve;

    static {
        try {
            server = StandInServer.start(Files.createTempDirectory("shadowmons"), true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        steve = server.join("Steve");
    }

    /** A Pokémon from a property string, put into Steve's emptied party when owned. */
    static Pokemon pokemon(String properties, boolean owned) {
        Pokemon pokemon = PokemonProperties.parse(properties).create();
        if (owned) Cobblemon.INSTANCE.getStorage().getParty(steve).add(pokemon);
        return pokemon;
    }

    static void clearParty() {
        var party = Cobblemon.INSTANCE.getStorage().getParty(steve);
        party.toGappyList().forEach(p -> { if (p != null) party.remove(p); });
    }

    /** The lines printed while the action runs. */
    static List<String> during(Runnable action) {
        int before = StandInServer.output().size();
        action.run();
        return List.copyOf(StandInServer.output().subList(before, StandInServer.output().size()));
    }

    /** Runs a mixin handler as the game would once the mixin is applied: on the target (the mixin instance here). */
    static Object hook(Class<?> mixin, String name, Object target, Object... args) {
        for (Method m : mixin.getDeclaredMethods()) {
            if (!m.getName().equals(name)) continue;
            try {
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    private Host() {}
}
