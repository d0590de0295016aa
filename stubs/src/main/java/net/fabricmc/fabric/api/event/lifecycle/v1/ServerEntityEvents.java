// Stand-in for Fabric API's ServerEntityEvents, for running the mods without the game.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

/** An entity comes into a server world (spawned, joining, arriving) or leaves it (discarded, leaving, departing). */
public final class ServerEntityEvents {
    private ServerEntityEvents() {
    }

    public static final Event<Load> ENTITY_LOAD = new Event<>(
            (List<Load> ls) -> (entity, world) -> ls.forEach(l -> l.onLoad(entity, world)));
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(
            (List<Unload> ls) -> (entity, world) -> ls.forEach(l -> l.onUnload(entity, world)));

    @FunctionalInterface
    public interface Load {
        void onLoad(class_1297 entity, class_3218 world);
    }

    @FunctionalInterface
    public interface Unload {
        void onUnload(class_1297 entity, class_3218 world);
    }
}
