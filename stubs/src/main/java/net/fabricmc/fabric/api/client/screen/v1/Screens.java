// Stand-in for Fabric API's Screens, for running the mods without the game.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;

public final class Screens {
    private Screens() {
    }

    /** The screen's clickable widgets, in the order they were added. */
    public static List<class_339> getButtons(class_437 screen) {
        List<class_339> buttons = new ArrayList<>();
        for (class_364 child : screen.method_25396()) if (child instanceof class_339 widget) buttons.add(widget);
        return buttons;
    }
}
