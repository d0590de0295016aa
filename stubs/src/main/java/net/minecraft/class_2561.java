// Stand-in for Minecraft's Text (class_2561), for running the mods without the game.
package net.minecraft;

import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.List;

/** A piece of chat text: its content, its style and the texts appended after it. */
public interface class_2561 extends Message, class_5348 {
    /** getContent */
    class_7417 method_10851();

    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(method_10851().string());
        for (class_2561 sibling : method_10855()) out.append(sibling.getString());
        return out.toString();
    }

    /** copy: a mutable copy of this text with its siblings. */
    default class_5250 method_27661() {
        class_5250 copy = class_5250.method_43477(method_10851()).method_10862(method_10866());
        copy.method_10855().addAll(new ArrayList<>(method_10855()));
        return copy;
    }

    /** literal */
    static class_5250 method_43470(String string) { return class_5250.method_43477(new class_8828(string)); }

    /** translatable */
    static class_5250 method_43471(String key) { return method_43469(key); }

    /** translatable with arguments */
    static class_5250 method_43469(String key, Object... args) {
        return class_5250.method_43477(new class_2588(key, null, args));
    }

    /** empty */
    static class_5250 method_43473() { return method_43470(""); }
}
