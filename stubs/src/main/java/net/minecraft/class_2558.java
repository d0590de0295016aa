// Stand-in for Minecraft's ClickEvent (class_2558), for running the mods without the game.
package net.minecraft;

import java.util.Objects;

public class class_2558 {
    /** ClickEvent.Action */
    public enum class_2559 {
        field_11749, // OPEN_URL
        field_11750, // RUN_COMMAND
        field_11745, // SUGGEST_COMMAND
        field_21462  // COPY_TO_CLIPBOARD
    }

    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2558 e && e.action == action && Objects.equals(e.value, value);
    }

    @Override
    public int hashCode() { return Objects.hash(action, value); }
}
