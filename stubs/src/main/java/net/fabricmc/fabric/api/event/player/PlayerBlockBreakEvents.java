// Stand-in for Fabric API's PlayerBlockBreakEvents, for running the mods without the game.
package net.fabricmc.fabric.api.event.player;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {
    }

    /** Before a player breaks a block: any listener returning false cancels it. */
    public static final Event<Before> BEFORE = new Event<>((List<Before> ls) -> (world, player, pos, state, blockEntity) -> {
        for (Before l : ls) if (!l.beforeBlockBreak(world, player, pos, state, blockEntity)) return false;
        return true;
    });

    /** After a player broke a block. */
    public static final Event<After> AFTER = new Event<>((List<After> ls) -> (world, player, pos, state, blockEntity) ->
            ls.forEach(l -> l.afterBlockBreak(world, player, pos, state, blockEntity)));

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
