// Stand-in for Minecraft's PersistentStateManager (class_26): saved data files under the world folder.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Each state is {@code <directory>/<id>.dat}: gzipped NBT with the state under "data", as the game writes it. */
public class class_26 {
    private final Path directory;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory) { this.directory = directory; }

    /** getOrCreate: the loaded state, else the one read from its file, else a new one */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = directory.resolve(id + ".dat");
            if (Files.isRegularFile(file)) {
                try (InputStream in = new GZIPInputStream(Files.newInputStream(file))) {
                    DataInputStream data = new DataInputStream(in);
                    data.readByte();
                    data.readUTF();
                    class_2487 root = (class_2487) class_2520.read((byte) 10, data);
                    // The saved DataVersion is ignored here, unlike the game, which first runs its
                    // data fixer to upgrade older saves.
                    state = type.deserializer().apply(root.method_10562("data"), class_7225.class_7874.STANDIN);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                state = type.constructor().get();
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** save: writes every dirty state */
    public void method_125() {
        for (Map.Entry<String, class_18> e : loaded.entrySet()) {
            if (!e.getValue().method_79()) continue;
            class_2487 root = new class_2487();
            root.method_10566("data", e.getValue().method_75(new class_2487(), class_7225.class_7874.STANDIN));
            // A fixed data version is written here, where the game writes the current one of its
            // own build.
            root.method_10569("DataVersion", 3955);
            try {
                Files.createDirectories(directory);
                try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(directory.resolve(e.getKey() + ".dat")))) {
                    DataOutputStream data = new DataOutputStream(out);
                    data.writeByte(10);
                    data.writeUTF("");
                    root.write(data);
                    data.flush();
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            e.getValue().method_78(false);
        }
    }
}
