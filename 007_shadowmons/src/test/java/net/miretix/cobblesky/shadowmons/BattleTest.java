/*
 * Checks how ShadowBoost.withScript rewrites the start messages of a Showdown battle. When a
 * Shadow Pokémon takes part, one eval script naming its UUID with a factor of 1.25 is inserted
 * after the first message; otherwise the same array comes back. It also checks that the entrance
 * line is built the same way from a chat component or from a plain name.
 */
package net.miretix.cobblesky.shadowmons;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.BattleSide;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.ShowdownService;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.Arrays;
import java.util.List;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;

/** A battle with a Shadow Pokémon starts with the boost script; its entrance line. */
class BattleTest {
    PokemonBattle battle;
    String[] sent;

    /** Starts Steve's party against a wild Pokémon; the start messages go through what the battle-start mixin calls. */
    String[] start(Pokemon mine, Pokemon wild) {
        // Replaces the Showdown service so no battle actually runs; the lambda only records the
        // battle and the messages it is given, and start reads them back from the battle and sent
        // fields.
        ShowdownService.setService((b, messages) -> { battle = b; sent = messages; });
        BattleRegistry.INSTANCE.startBattle(new BattleSide(new PlayerBattleActor(Host.steve, List.of(new BattlePokemon(mine)))),
                new BattleSide(new PokemonBattleActor(new BattlePokemon(wild))));
        // The battle is closed at once; only the recorded start messages matter here.
        BattleRegistry.INSTANCE.closeBattle(battle);
        // withScript is applied to the recorded messages here, so the test sees its output on them
        // directly.
        return ShadowBoost.withScript(battle, sent);
    }

    @Test
    void theScriptFollowsTheFirstStartMessageOnlyWhenAShadowTakesPart() {
        Pokemon wild = Host.pokemon("eevee shadow=true", false);
        String[] messages = start(Host.pokemon("pikachu", false), wild);
        // Exactly one message is added: a sent array of n entries gives n + 1, the first unchanged
        // and the rest shifted one place back behind the script.
        assertEquals(sent.length + 1, messages.length);
        assertEquals(sent[0], messages[0]);
        assertTrue(messages[1].startsWith(">eval (function(){") && messages[1].contains("var ids=[\"" + wild.getUuid() + "\"],k=1.25"));
        assertArrayEquals(Arrays.copyOfRange(sent, 1, sent.length), Arrays.copyOfRange(messages, 2, messages.length));
        String[] plain = start(Host.pokemon("pikachu", false), Host.pokemon("eevee", false));
        // assertSame, not equality: with no Shadow Pokémon the original array itself is returned.
        assertSame(sent, plain);
    }

    @Test
    void theEntranceLineNamesTheShadowPokemon() {
        var owned = class_2561.method_43469("cobblemon.battle.owned_pokemon", "Steve", class_2561.method_43470("Eevee"));
        // message takes either a component (here the owned-Pokémon battle name wrapping Eevee) or
        // a plain string, and only the Pokémon's name appears after Shadow.
        assertEquals("Shadow Eevee is overflowing with dark energy!", ShadowBoost.message(owned).getString());
        assertEquals("Shadow Pikachu is overflowing with dark energy!", ShadowBoost.message("Pikachu").getString());
    }
}
