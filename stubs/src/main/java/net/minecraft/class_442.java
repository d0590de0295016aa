// Stand-in for Minecraft's TitleScreen (class_442), for running the mods without the game.
package net.minecraft;

/** The title screen the client shows before it joins a server: the main menu's buttons. */
public class class_442 extends class_437 {
    public class_442() { super(class_2561.method_43471("narrator.screen.title")); }

    @Override
    protected void method_25426() {
        int top = field_22790 / 4 + 48;
        String[] keys = {"menu.singleplayer", "menu.multiplayer", "menu.online"};
        for (int i = 0; i < keys.length; i++) {
            method_37063(class_4185.method_46430(class_2561.method_43471(keys[i]), button -> { })
                    .method_46434(field_22789 / 2 - 100, top + 24 * i, 200, 20).method_46431());
        }
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.options"), button -> { })
                .method_46434(field_22789 / 2 - 100, top + 84, 98, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.quit"), button -> { })
                .method_46434(field_22789 / 2 + 2, top + 84, 98, 20).method_46431());
    }
}
