/*
 * Checks /exp as it replaces vanilla /xp, bottling EXP with /bxp and drinking it back, and /csbook
 * handing out enchanted books above the usual maximum. Players are created on the shared server,
 * given EXP from the console, and the replies, items and inventory are checked. Level figures
 * follow vanilla's EXP curve, for example 100 EXP is Level 7 because levels 0 to 6 cost 7+9+…+19 =
 * 91, leaving 9 of the 21 needed for Level 8.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

/** /exp in place of /xp, bottling EXP with /bxp and drinking it back, and /csbook. */
class ExpTest {
    @Test
    void expReportsTotalsAndTakesOverXp() {
        class_3222 elke = player("Elke");
        assertEquals(List.of("[Elke] You have 0 EXP | Level 0 (0/7 to Level 1)"), run(elke, "/exp"));
        assertEquals(List.of("[console] Gave 100 experience points to Elke"), console("/xp add Elke 100"));
        // /xp with no arguments gives the /exp report.
        assertEquals(List.of("[Elke] You have 100 EXP | Level 7 (9/21 to Level 8)"), run(elke, "/xp"));
        class_3222 fenna = player("Fenna");
        assertTrue(run(fenna, "/exp Elke").get(0).startsWith("[Fenna] Unknown command"), "another's needs op or the node");
        // Vanilla's /xp subcommands still need operator status.
        assertTrue(run(fenna, "/xp add Fenna 5").get(0).startsWith("[Fenna] Unknown command"), "vanilla's children need op");
        server.action("op Fenna");
        assertEquals(List.of("[Fenna] Elke has 100 EXP | Level 7 (9/21 to Level 8)"), run(fenna, "/exp Elke"));
        assertEquals(List.of("[Fenna] That player is not online."), run(fenna, "/exp Nobody"));
        // The operator status is removed again so it does not carry over to later tests.
        server.server().method_3760().setOp(fenna.method_7334(), 0);
    }

    @Test
    void bottlesHoldExpUntilDrunk() {
        class_3222 gorm = player("Gorm");
        assertEquals(List.of("[Gorm] You have no EXP to bottle."), run(gorm, "/bxp all"));
        console("/xp add Gorm 500");
        // Ten levels from Level 0 cost 7+9+…+25 = 160 EXP; the 340 left make Level 15, which
        // starts at 315.
        assertEquals(List.of("[Gorm] Bottled 160 EXP. You are now Level 15."), run(gorm, "/bxp 10L"));
        class_1799 bottle = gorm.method_6047();
        assertEquals("minecraft:experience_bottle x1 \"Bottled EXP\" | Contains 160 EXP (Level 0 \u2192 10) |  | Right-Click to consume!"
                + " | Sneak + Right-Click to consume the stack.", bottle.describe());
        assertEquals(List.of("[Gorm] You only have 340 EXP."), run(gorm, "/bxp 341"));
        // Amounts are checked against the player's EXP, and the cost of 99 levels is reported with
        // a thousands separator.
        assertEquals(List.of("[Gorm] Bottling 99 Levels takes 30,237 EXP, and you have 340."), run(gorm, "/bxp 99 levels"));
        // Zero is rejected with the usage line.
        assertEquals(List.of("[Gorm] Use /bxp <amount>, /bxp <levels>L or /bxp all."), run(gorm, "/bxp 0"));
        assertEquals(List.of("[Gorm actionbar] +160 EXP"), run(gorm, "use"));
        // Drinking the single bottle empties the held stack.
        assertTrue(bottle.method_7960());
        run(gorm, "/bxp 50");
        run(gorm, "/bxp 50");
        // Two bottles of the same amount stack together.
        assertEquals(2, gorm.method_6047().method_7947(), "the two bottles stack");
        run(gorm, "sneak");
        // While sneaking, using the stack drinks both bottles at once, 2 × 50 = 100 EXP.
        assertEquals(List.of("[Gorm actionbar] +100 EXP"), run(gorm, "use"));
        run(gorm, "sneak");
        // The player is back at 500 EXP, the amount given from the console.
        assertEquals(List.of("[Gorm] You have 500 EXP | Level 19 (7/57 to Level 20)"), run(gorm, "/exp"));

        // Filling all 36 inventory slots leaves no room for the bottle.
        for (int i = 0; i < 36; i++) gorm.method_31548().method_5447(i, new class_1799(class_1802.field_8371));
        List<String> got = run(gorm, "/bxp all");
        // The drop is reported before the messages, so those are read from index 1.
        assertEquals(List.of("[Gorm] Your inventory is full, so the bottle was dropped at your feet.", "[Gorm] Bottled 500 EXP. You are now Level 0."),
                got.subList(1, 3));
        assertTrue(got.get(0).startsWith("[Gorm drop] minecraft:experience_bottle x1 \"Bottled EXP\" | Contains 500 EXP"), got::toString);
    }

    @Test
    void csbookGivesBooksAboveTheMaximum() {
        class_3222 hagen = player("Hagen");
        // Sharpness at level 10 is given above its normal maximum, two books to one player.
        assertEquals(List.of("[console] Gave 2x Sharpness X book to 1 player(s)."), console("/csbook minecraft:sharpness 10 Hagen 2"));
        // Slot 1 holds a single book: the books are given one per slot and do not stack.
        assertEquals(1, hagen.method_31548().method_5438(1).method_7947(), "a book a slot");
        var stored = hagen.method_6047().method_57824(class_9334.field_49643).method_57539().iterator().next();
        assertEquals(List.of("minecraft:sharpness", 10), List.of(stored.getKey().method_55840(), stored.getIntValue()));
        // Players cannot run /csbook; it is for operators.
        assertTrue(run(hagen, "/csbook minecraft:sharpness 10").get(0).startsWith("[Hagen] Unknown command"), "ops only");
    }
}
