// Stand-in for Minecraft's HoverEvent (class_2568), for running the mods without the game.
package net.minecraft;

import java.util.Objects;

public class class_2568 {
    /** HoverEvent.Action; SHOW_TEXT carries a Text. */
    public static final class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>();
    }

    private final class_5247<?> action;
    private final Object contents;

    public <T> class_2568(class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2568 e && e.action == action && Objects.equals(e.contents, contents);
    }

    @Override
    public int hashCode() { return Objects.hash(action, contents); }
}
