// Stand-in for Fabric API's ScreenEvents, for running the mods without the game.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Only AFTER_INIT exists; Fabric API also has BEFORE_INIT.
 */
public final class ScreenEvents {
    private ScreenEvents() {
    }

    public static final Event<AfterInit> AFTER_INIT = new Event<>((List<AfterInit> ls) -> (client, screen, scaledWidth, scaledHeight) ->
            ls.forEach(l -> l.afterInit(client, screen, scaledWidth, scaledHeight)));

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }
}
