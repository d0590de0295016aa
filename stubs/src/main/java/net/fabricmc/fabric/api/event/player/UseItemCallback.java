// Stand-in for Fabric API's UseItemCallback, for running the mods without the game.
package net.fabricmc.fabric.api.event.player;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

/** Fired when a player uses (right-clicks) the stack in a hand, before the item's own use. */
@FunctionalInterface
public interface UseItemCallback {
    /** The first listener's result that is not PASS wins; PASS with the empty stack when all pass. */
    Event<UseItemCallback> EVENT = new Event<>((List<UseItemCallback> ls) -> (player, world, hand) -> {
        for (UseItemCallback l : ls) {
            class_1271<class_1799> result = l.interact(player, world, hand);
            if (result.result() != class_1269.field_5811) return result;
        }
        return class_1271.method_22430(class_1799.field_8037);
    });

    class_1271<class_1799> interact(class_1657 player, class_1937 world, class_1268 hand);
}
