// Stand-in for Minecraft's TypedActionResult (class_1271), for running the mods without the game.
package net.minecraft;

/** An action's result together with a value, such as the stack a use leaves in the hand. */
public class class_1271<T> {
    private final class_1269 result;
    private final T value;

    public class_1271(class_1269 result, T value) {
        this.result = result;
        this.value = value;
    }

    /** success */
    public static <T> class_1271<T> method_22427(T value) { return new class_1271<>(class_1269.field_5812, value); }

    /** consume */
    public static <T> class_1271<T> method_22428(T value) { return new class_1271<>(class_1269.field_21466, value); }

    /** pass */
    public static <T> class_1271<T> method_22430(T value) { return new class_1271<>(class_1269.field_5811, value); }

    /** fail */
    public static <T> class_1271<T> method_22431(T value) { return new class_1271<>(class_1269.field_5814, value); }

    /** Stand-in: the result (the game's getResult). */
    public class_1269 result() { return result; }

    /** Stand-in: the value (the game's getValue). */
    public T value() { return value; }
}
