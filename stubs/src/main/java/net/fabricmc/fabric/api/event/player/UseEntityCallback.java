// Stand-in for Fabric API's UseEntityCallback, for running the mods without the game.
package net.fabricmc.fabric.api.event.player;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

/** A player uses (right-clicks) an entity: the first result other than PASS decides. */
@FunctionalInterface
public interface UseEntityCallback {
    Event<UseEntityCallback> EVENT = new Event<>((List<UseEntityCallback> ls) -> (player, world, hand, entity, hit) -> {
        for (UseEntityCallback l : ls) {
            class_1269 result = l.interact(player, world, hand, entity, hit);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult);
}
