/*
 * One test checks how much a hopper may move per transfer and how the leftover is handed back. It
 * places a real hopper in the overworld and asks HopperStacks for an amount before and after a
 * neighbouring block that reads it is placed. It then empties the hopper's slot and calls restore
 * with a partial leftover.
 */
package net.miretix.cobblesky;

import static net.miretix.cobblesky.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2286;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2614;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.miretix.cobblesky.hopper.HopperStacks;
import org.junit.jupiter.api.Test;

/** What the hopper mixin moves: whole stacks unless a comparator reads the hopper, the rest given back. */
class HopperTest {
    @Test
    void hoppersMoveWholeStacksUnlessAComparatorReadsThem() {
        class_3218 world = server.server().method_30002();
        class_2338 pos = new class_2338(40, 80, 40);
        // Places the block whose entity the next line casts to the hopper type; flag 3 is the
        // usual update-and-notify placement.
        world.method_8652(pos, class_2246.field_10312.method_9564(), 3);
        class_2614 hopper = (class_2614) world.method_8321(pos);
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60656("cobblestone")), 64);
        // With nothing reading the hopper, the whole stack of 64 may move; here the hopper goes in
        // the third argument position.
        assertEquals(64, HopperStacks.amount(stack, world, hopper, null));
        // The block on the hopper's east side is turned to face west, toward the hopper, so it
        // reads it.
        world.method_8652(pos.method_10093(class_2350.field_11034), class_2246.field_10377.method_9564().method_11657(class_2286.field_11177, class_2350.field_11039), 3);
        // Once read, only one item moves per transfer.
        assertEquals(1, HopperStacks.amount(stack, world, null, hopper));

        hopper.method_5447(0, stack);
        // Takes all 64 out of slot 0, then cuts a copy down to 24 to stand for the part the target
        // did not accept.
        class_1799 leftover = hopper.method_5434(0, 64).method_7972();
        leftover.method_7939(24);
        // 64 were taken and 24 came back, so 40 count as moved and the slot holds the 24 again.
        assertEquals(40, HopperStacks.restore(hopper, 0, stack, 64, 64, leftover));
        assertEquals(24, hopper.method_5438(0).method_7947());
    }
}
