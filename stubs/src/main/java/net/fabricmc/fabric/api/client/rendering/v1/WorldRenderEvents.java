// Stand-in for Fabric API's WorldRenderEvents, for running the mods without the game.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;

/** Hooks of the world's frame; the stand-in client draws one frame after each tick (no pixels). */
public final class WorldRenderEvents {
    private WorldRenderEvents() {
    }

    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(
            (List<AfterTranslucent> ls) -> context -> ls.forEach(l -> l.afterTranslucent(context)));
    public static final Event<Last> LAST = new Event<>((List<Last> ls) -> context -> ls.forEach(l -> l.onLast(context)));

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
