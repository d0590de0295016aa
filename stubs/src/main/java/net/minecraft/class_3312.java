// Stand-in for Minecraft's UserCache (class_3312): the accounts that have joined, kept in usercache.json.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_3312 {
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();
    private final Path file;

    public class_3312(Path file) {
        this.file = file;
        if (!Files.isRegularFile(file)) return;
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                GameProfile p = new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString());
                byId.put(p.getId(), p);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** add */
    public void method_14508(GameProfile profile) {
        byId.put(profile.getId(), profile);
        JsonArray array = new JsonArray();
        for (GameProfile p : byId.values()) {
            JsonObject o = new JsonObject();
            // Entries keep just the name and uuid, without the expiry date that the game's
            // usercache.json records.
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            array.add(o);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Gson().toJson(array));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** getByUuid */
    public Optional<GameProfile> method_14512(UUID id) { return Optional.ofNullable(byId.get(id)); }

    /** findByName, ignoring case */
    public Optional<GameProfile> method_14515(String name) {
        // Searches only this cache; the game's cache can also ask the profile service for a name
        // it does not hold.
        return byId.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst();
    }
}
