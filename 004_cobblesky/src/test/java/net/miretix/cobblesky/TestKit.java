package net.miretix.cobblesky;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.class_3222;

/** Pokémon, menus, console lines and config files for the island top, leaderboard, evoinfo and quest tests. */
final class TestKit {
    /** A Pokémon from properties, with every IV at iv. */
    static Pokemon mon(String properties, int iv) {
        Pokemon p = PokemonProperties.parse(properties).create();
        for (Stat s : Stats.Companion.getPERMANENT()) p.getIvs().set(s, iv);
        return p;
    }

    /** Puts the Pokémon in the player's party (pc false) or PC. */
    static Pokemon give(class_3222 p, Pokemon mon, boolean pc) {
        (pc ? Cobblemon.INSTANCE.getStorage().getPC(p) : Cobblemon.INSTANCE.getStorage().getParty(p)).add(mon);
        return mon;
    }

    /** A slot of the menu the player has open, as the stand-in prints it. */
    static String slot(class_3222 p, int slot) {
        return p.field_7512.field_7761.get(slot).method_7677().describe();
    }

    /** The console's own lines while it runs the command. */
    static List<String> consoleSays(String command) {
        return Host.console(command).stream().filter(l -> l.startsWith("[console]")).toList();
    }

    static void writeConfig(String name, String json) {
        try {
            Files.writeString(Host.RUN.resolve("config/cobblesky").resolve(name), json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestKit() {}
}
