// Stand-in for Minecraft's StructureTemplateManager (class_3485), for running the mods without the game.
package net.minecraft;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

/** The structure templates of the loaded mods, read from {@code data/<ns>/structure/<path>.nbt} (gzipped NBT). */
public class class_3485 {
    private final Map<class_2960, Optional<class_3499>> templates = new HashMap<>();

    /** getTemplate */
    public Optional<class_3499> method_15094(class_2960 id) {
        return templates.computeIfAbsent(id, k -> class_3300.of("data").method_14486(
                class_2960.method_60655(id.method_12836(), "structure/" + id.method_12832() + ".nbt")).map(file -> {
            try (InputStream in = new GZIPInputStream(file.method_14482())) {
                DataInputStream data = new DataInputStream(in);
                data.readByte();
                data.readUTF();
                return new class_3499((class_2487) class_2520.read((byte) 10, data));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }
}
