// Stand-in for Minecraft's TagKey (class_6862), for running the mods without the game.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named set of ids of one registry. Its ids are read from {@code data/<ns>/tags/<registry>/<path>.json} of the
 * loaded mods (the stubs ship the vanilla and common tags the code names); "#ns:tag" entries include that tag.
 */
public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
    private static final Map<class_6862<?>, Set<class_2960>> CONTENTS = new ConcurrentHashMap<>();

    /** of */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    /** Stand-in: whether the id is in this tag. */
    public boolean contains(class_2960 id) { return id != null && ids().contains(id); }

    private Set<class_2960> ids() {
        Set<class_2960> ids = CONTENTS.get(this);
        if (ids != null) return ids;
        ids = new HashSet<>();
        CONTENTS.put(this, ids); // a tag including itself stops here
        Optional<class_3298> file = class_3300.of("data").method_14486(class_2960.method_60655(comp_327.method_12836(),
                "tags/" + comp_326.method_29177().method_12832() + "/" + comp_327.method_12832() + ".json"));
        if (file.isEmpty()) return ids;
        try (Reader reader = file.get().method_43039()) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                String value = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (value.startsWith("#")) ids.addAll(new class_6862<>(comp_326, class_2960.method_60654(value.substring(1))).ids());
                else ids.add(class_2960.method_60654(value));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return ids;
    }

    @Override
    public String toString() { return "TagKey[" + comp_326.method_29177() + " / " + comp_327 + "]"; }
}
