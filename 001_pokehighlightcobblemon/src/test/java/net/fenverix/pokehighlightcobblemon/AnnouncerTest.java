/*
 * Drives the announcer on the shared Host server and captures chat over tick windows. An event
 * with two species is started by command. The start is announced at the next check, reaches a
 * player who joined after the start command, and the end follows within 40 ticks.
 */
package net.fenverix.pokehighlightcobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Every 40 ticks a change of an event's active state is announced to every player. */
class AnnouncerTest {
    @BeforeEach
    void clean() { Host.reset(); }

    @Test
    void startAndEndAreAnnouncedAtTheNextCheck() {
        Host.run("/pokehighlight event create Bloom noDate");
        Host.run("/pokehighlight event Bloom add pikachu 512 10/100");
        Host.run("/pokehighlight event Bloom add eevee 512 10/100");
        // Ticking 40 first lines the clock up with a check, so after the start command one tick
        // shows nothing and the next 39 reach the following check.
        Host.server.tick(40);
        Host.run("/pokehighlight event Bloom start");
        Host.server.join("Alex");
        assertEquals(List.of(), Host.during(() -> Host.server.tick(1)));
        assertEquals(List.of("[Steve] [PokeHighlight] Event Bloom has begun! Featuring: pikachu, eevee!"),
                Host.during(() -> Host.server.tick(39)));
        assertEquals("[Alex] [PokeHighlight] Event Bloom has begun! Featuring: pikachu, eevee!",
                Host.server.player("Alex").received().get(0));
        Host.run("/pokehighlight event Bloom end");
        assertEquals(List.of("[Steve] [PokeHighlight] Event Bloom has ended."), Host.during(() -> Host.server.tick(40)));
        // Alex leaves so that tests sharing this server again see only Steve.
        Host.server.action("leave Alex");
    }
}
