/*
 * Checks what reaches the client: the latest EvMask and YieldTable packets, and the marker
 * CobbleCapsClient shows for a Pokémon entity. marker creates a Pokémon, puts it in Steve's party
 * if asked, and returns the marker text or null. A wild Pokémon is marked when it yields a stat
 * being trained; an owned ivysaur is not. The marks go away while Steve is gone and come back when
 * he rejoins.
 */
package net.miretix.cobblecaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.miretix.cobblecaps.client.CobbleCapsClient;
import net.miretix.cobblecaps.net.CapsNet;
import org.junit.jupiter.api.Test;
import standin.StandInClient;

/** The yield table and the trained EV mask reach the client, which marks wild Pokémon by them. */
class ClientTest {
    static String marker(String properties, boolean owned) {
        Pokemon p = PokemonProperties.parse(properties).create();
        if (owned) Cobblemon.INSTANCE.getStorage().getParty(Host.steve).add(p);
        var text = CobbleCapsClient.marker(new PokemonEntity(Host.steve.method_37908(), p, CobblemonEntities.POKEMON));
        return text == null ? null : text.getString();
    }

    static <T> T last(Class<T> type) {
        List<?> all = StandInClient.received().stream().filter(type::isInstance).toList();
        // Takes the most recent packet of the type, so each check sees the state after the last
        // change.
        return type.cast(all.get(all.size() - 1));
    }

    @Test
    void wildPokemonYieldingATrainedStatAreMarkedUntilDisconnect() {
        Host.reset();
        // After 20 ticks the mask is 0, since nothing is being trained yet.
        Host.server.action("tick 20");
        assertEquals(0, last(CapsNet.EvMask.class).mask());
        // Ivysaur's 24 is 8 + 16, which the marker later shows as Sp. Atk and Sp. Def; a key for a
        // form joins species and form with "|".
        assertEquals(24, last(CapsNet.YieldTable.class).masks().get("cobblemon:ivysaur"));
        assertEquals(32, last(CapsNet.YieldTable.class).masks().get("cobblemon:mrmime|Galar"));
        assertNull(marker("ivysaur", false));
        Host.mon("pikachu", 0);
        Host.train(0);
        // Golden on a Pokémon with every IV at 0 trains all six stats, giving 63 with every bit
        // set.
        assertEquals(63, last(CapsNet.EvMask.class).mask());
        assertEquals(" * Sp. Atk / Sp. Def *", marker("ivysaur", false));
        assertNull(marker("ivysaur", true));
        Host.reset();
        // Only Speed is under 31, so only Speed is trained; ivysaur, which yields Sp. Atk and Sp.
        // Def, loses its mark.
        Host.mon("pikachu", 31).getIvs().set(Stats.SPEED, 0);
        Host.train(0);
        assertNull(marker("ivysaur", false));
        assertEquals(" * Speed *", marker("pikachu", false));
        Host.server.action("leave Steve");
        assertNull(marker("pikachu", false));
        // Rejoining gives a new player object, so Host.steve is replaced; the marks return without
        // training again.
        Host.steve = Host.server.join("Steve");
        Host.server.action("op Steve");
        assertEquals(" * Speed *", marker("pikachu", false));
    }
}
