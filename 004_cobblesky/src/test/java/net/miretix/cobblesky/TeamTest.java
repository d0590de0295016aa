/*
 * Tests the island team commands: invites and their answers, co-op members, leaving, removing and
 * bans, plus the refusals on joining. run returns the lines a command sends back, during collects
 * one player's lines while another acts, and received is a player's whole message history, so its
 * tail is read for notifications. The tests share one server and name their players differently,
 * so one test's teams cannot clash with another's.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Invites, members, co-ops, leaving, bans. */
class TeamTest {
    @Test
    void inviteAcceptCoopLeaveBan() {
        class_3222 eve = islander("Eve");
        class_3222 fay = player("Fay");
        class_3222 gus = player("Gus");
        int[] slot = slot(eve);

        // An invite is sent only to an online player and lasts five minutes.
        assertEquals(List.of("[Eve] Invite sent to Fay. It expires in 5 minutes."), run(eve, "/is add Fay"));
        // The invite reaches Fay as her last two lines: the request and the line telling her how
        // to accept.
        assertEquals(List.of("[Fay] Eve has requested you to join their Island!", "[Fay] Click here or type /is accept Eve to join."),
                fay.received().subList(fay.received().size() - 2, fay.received().size()));
        // Wraps Fay's accept in during to catch the notice Eve receives when Fay joins.
        List<String> accepted = during(eve, () -> assertEquals(List.of("[Fay] You joined Eve's Island!"), run(fay, "/is accept Eve")));
        assertEquals(List.of("[Eve] Fay joined your Island!"), accepted);
        assertTrue(state().isMember(slot[0], slot[1], fay.method_5667()));
        // The invite is used up once accepted, so a second accept finds none.
        assertEquals(List.of("[Fay] You have no island invite from Eve."), run(fay, "/is accept Eve"));
        // A team member cannot create an island of their own until they leave.
        assertEquals(List.of("[Fay] You are on Eve's island team. Use /is leave first."), run(fay, "/is create"));
        assertEquals(List.of("[Eve] Members:\n  Fay"), run(eve, "/is member list"));

        // "5x" is not a valid duration; the accepted forms are m, h or d amounts, or the word
        // logout.
        assertEquals(List.of("[Eve] Use a time like 1m, 1h or 1d, or logout."), run(eve, "/is coop Gus 5x"));
        // A co-op counts as a member, as the next checks show, but not towards Island Top.
        assertEquals(List.of("[Eve] Gus can build on your island for 1h. Co-op players do not count towards Island Top."), run(eve, "/is coop Gus 1h"));
        // The notice is the second-to-last line Gus received, not the last.
        assertEquals("[Gus] Eve has temporarily added you to their Island!", gus.received().get(gus.received().size() - 2));
        assertTrue(state().isMember(slot[0], slot[1], gus.method_5667()));
        // Someone who is already a permanent member cannot also be made a co-op.
        assertEquals(List.of("[Eve] Fay is already a permanent member of your island."), run(eve, "/is coop Fay 1d"));
        // Leave with a name leaves that island's team; run again, it finds Gus no longer on it.
        assertEquals(List.of("[Gus] You left Eve's island."), run(gus, "/is leave Eve"));
        assertEquals(List.of("[Gus] You are not on Eve's island team."), run(gus, "/is leave Eve"));

        // Leave with no name leaves whatever team the player is on.
        assertEquals(List.of("[Fay] You left Eve's island."), run(fay, "/is leave"));
        assertEquals(List.of("[Fay] You are not on anyone's island team."), run(fay, "/is leave"));
        assertEquals(List.of("[Eve] Fay is not a member."), run(eve, "/is remove Fay"));

        // Banning also drops Gus's co-op membership.
        assertEquals(List.of("[Eve] Gus is banned from your island."), run(eve, "/is ban Gus"));
        assertFalse(state().isMember(slot[0], slot[1], gus.method_5667()));
        assertEquals(List.of("[Eve] Banned:\n  Gus"), run(eve, "/is ban"));
        assertEquals(List.of("[Eve] Gus unbanned."), run(eve, "/is unban Gus"));
        assertEquals(List.of("[Eve] Gus is not banned."), run(eve, "/is unban Gus"));
        assertEquals(List.of("[Eve] You cannot ban yourself."), run(eve, "/is ban Eve"));

        // An invite that is denied tells the inviter.
        run(eve, "/is add Gus");
        assertEquals(List.of("[Gus] You declined Eve's invite."), run(gus, "/is deny Eve"));
        assertEquals("[Eve] Gus declined your Island invite.", eve.received().get(eve.received().size() - 1));
        // A co-op whose time is "logout" can still be removed straight away, and the removed
        // player is told.
        run(eve, "/is coop Gus logout");
        run(eve, "/is remove Gus");
        assertEquals("[Gus] You are no longer a co-op on Eve's Island!", gus.received().get(gus.received().size() - 1));
    }

    @Test
    void joiningIsRefusedToOwnersOtherTeamsAndFullTeams() {
        // Both Hal and Ida own islands, so neither can join the other.
        class_3222 hal = islander("Hal");
        class_3222 ida = islander("Ida");
        assertEquals(List.of("[Hal] Ida already has their own island. They need to delete it with /is delete before joining yours."),
                run(hal, "/is add Ida"));
        assertEquals(List.of("[Hal] You already own this island."), run(hal, "/is add Hal"));
        // Three accepted invites fill Hal's island to four players, counting Hal.
        for (String name : List.of("Jan", "Kai", "Lou")) {
            player(name);
            run(hal, "/is add " + name);
            run(player(name), "/is accept Hal");
        }
        player("Max");
        assertEquals(List.of("[Hal] Your island is full: 4 players at most, you included. Remove a member first."), run(hal, "/is add Max"));
        // Jan already belongs to Hal's team, so Ida cannot invite him.
        assertEquals(List.of("[Ida] Jan is already on another island's team."), run(ida, "/is add Jan"));
        // Once Max has left the server, he cannot be invited.
        server.action("leave Max");
        assertEquals(List.of("[Ida] Max must be online to receive an invite."), run(ida, "/is add Max"));
    }
}
