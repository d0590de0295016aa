// Stand-in for Fabric API's ServerTickEvents, for running the mods without the game.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Only end-of-tick events exist here; Fabric API also has START_SERVER_TICK and START_WORLD_TICK.
 */
public final class ServerTickEvents {
    private ServerTickEvents() {
    }

    public static final Event<EndTick> END_SERVER_TICK = new Event<>(
            (List<EndTick> ls) -> server -> ls.forEach(l -> l.onEndTick(server)));
    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(
            (List<EndWorldTick> ls) -> world -> ls.forEach(l -> l.onEndTick(world)));

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
