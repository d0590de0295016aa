// Stand-in for Minecraft's ReloadableRegistries (class_9383), for running the mods without the game.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

public class class_9383 {
    /** ReloadableRegistries.Lookup: the loot tables of the server's data */
    public static class class_9385 {
        private final class_3300 data;

        /** Stand-in: the lookup over a server's data. */
        public class_9385(class_3300 data) { this.data = data; }

        /** getLootTable: read from {@code loot_table/<path>.json}; an empty table when there is none */
        public class_52 method_58295(class_5321<class_52> key) {
            class_2960 id = key.method_29177();
            return data.method_14486(class_2960.method_60655(id.method_12836(), "loot_table/" + id.method_12832() + ".json")).map(file -> {
                try (Reader reader = file.method_43039()) {
                    return new class_52(JsonParser.parseReader(reader).getAsJsonObject());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).orElseGet(() -> new class_52(null));
        }
    }
}
