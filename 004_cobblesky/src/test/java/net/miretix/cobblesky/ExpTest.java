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
        class_3222 eve = player("Eve");
        assertEquals(List.of("[Eve] You have 0 EXP | Level 0 (0/7 to Level 1)"), run(eve, "/exp"));
        assertEquals(List.of("[console] Gave 100 experience points to Eve"), console("/xp add Eve 100"));
        assertEquals(List.of("[Eve] You have 100 EXP | Level 7 (9/21 to Level 8)"), run(eve, "/xp"));
        class_3222 fay = player("Fay");
        assertTrue(run(fay, "/exp Eve").get(0).startsWith("[Fay] Unknown command"), "another's needs op or the node");
        assertTrue(run(fay, "/xp add Fay 5").get(0).startsWith("[Fay] Unknown command"), "vanilla's children need op");
        server.action("op Fay");
        assertEquals(List.of("[Fay] Eve has 100 EXP | Level 7 (9/21 to Level 8)"), run(fay, "/exp Eve"));
        assertEquals(List.of("[Fay] That player is not online."), run(fay, "/exp Nobody"));
        server.server().method_3760().setOp(fay.method_7334(), 0);
    }

    @Test
    void bottlesHoldExpUntilDrunk() {
        class_3222 gus = player("Gus");
        assertEquals(List.of("[Gus] You have no EXP to bottle."), run(gus, "/bxp all"));
        console("/xp add Gus 500");
        assertEquals(List.of("[Gus] Bottled 160 EXP. You are now Level 15."), run(gus, "/bxp 10L"));
        class_1799 bottle = gus.method_6047();
        assertEquals("minecraft:experience_bottle x1 \"Bottled EXP\" | Contains 160 EXP (Level 0 \u2192 10) |  | Right-Click to consume!"
                + " | Sneak + Right-Click to consume the stack.", bottle.describe());
        assertEquals(List.of("[Gus] You only have 340 EXP."), run(gus, "/bxp 341"));
        assertEquals(List.of("[Gus] Bottling 99 Levels takes 30,237 EXP, and you have 340."), run(gus, "/bxp 99 levels"));
        assertEquals(List.of("[Gus] Use /bxp <amount>, /bxp <levels>L or /bxp all."), run(gus, "/bxp 0"));
        assertEquals(List.of("[Gus actionbar] +160 EXP"), run(gus, "use"));
        assertTrue(bottle.method_7960());
        run(gus, "/bxp 50");
        run(gus, "/bxp 50");
        assertEquals(2, gus.method_6047().method_7947(), "the two bottles stack");
        run(gus, "sneak");
        assertEquals(List.of("[Gus actionbar] +100 EXP"), run(gus, "use"));
        run(gus, "sneak");
        assertEquals(List.of("[Gus] You have 500 EXP | Level 19 (7/57 to Level 20)"), run(gus, "/exp"));

        for (int i = 0; i < 36; i++) gus.method_31548().method_5447(i, new class_1799(class_1802.field_8371));
        List<String> got = run(gus, "/bxp all");
        assertEquals(List.of("[Gus] Your inventory is full, so the bottle was dropped at your feet.", "[Gus] Bottled 500 EXP. You are now Level 0."),
                got.subList(1, 3));
        assertTrue(got.get(0).startsWith("[Gus drop] minecraft:experience_bottle x1 \"Bottled EXP\" | Contains 500 EXP"), got::toString);
    }

    @Test
    void csbookGivesBooksAboveTheMaximum() {
        class_3222 hal = player("Hal");
        assertEquals(List.of("[console] Gave 2x Sharpness X book to 1 player(s)."), console("/csbook minecraft:sharpness 10 Hal 2"));
        assertEquals(1, hal.method_31548().method_5438(1).method_7947(), "a book a slot");
        var stored = hal.method_6047().method_57824(class_9334.field_49643).method_57539().iterator().next();
        assertEquals(List.of("minecraft:sharpness", 10), List.of(stored.getKey().method_55840(), stored.getIntValue()));
        assertTrue(run(hal, "/csbook minecraft:sharpness 10").get(0).startsWith("[Hal] Unknown command"), "ops only");
    }
}
