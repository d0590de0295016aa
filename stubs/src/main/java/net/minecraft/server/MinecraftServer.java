// Stand-in for Minecraft's MinecraftServer (a dedicated server), for running the mods without the game.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2370;
import net.minecraft.class_2561;
import net.minecraft.class_2874;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9383;
import standin.StandInClient;
import standin.StandInServer;

/**
 * A dedicated server on a run folder: its worlds, its players, its commands and its tick counter. The worlds are
 * the overworld and one for each dimension file {@code data/<ns>/dimension/<path>.json} of the loaded mods.
 */
public class MinecraftServer extends net.minecraft.class_1255<Runnable> implements class_2165 {
    private final Path runDir;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final class_3312 userCache;
    private final class_3300 resourceManager = class_3300.of("data");
    private final class_9383.class_9385 reloadableRegistries = new class_9383.class_9385();
    private int ticks;

    public MinecraftServer(Path runDir) {
        this.runDir = runDir;
        this.userCache = new class_3312(runDir.resolve("usercache.json"));
        addWorld(class_2960.method_60656("overworld"), dimensionType(class_2960.method_60656("overworld")), class_2960.method_60656("plains"));
        resourceManager.method_14488("dimension", id -> id.method_12832().endsWith(".json")).forEach((file, resource) ->
                addDimension(class_2960.method_60655(file.method_12836(), file.method_12832().replaceAll("^dimension/|\\.json$", "")), read(resource)));
    }

    /**
     * A world of a dimension file: its {@code type} (a dimension type's id, or the type itself) and, when its
     * generator's biome source (or a flat generator's settings) names one {@code biome}, that biome; else plains.
     */
    private void addDimension(class_2960 id, JsonObject json) {
        JsonElement type = json.get("type");
        JsonObject generator = json.has("generator") ? json.getAsJsonObject("generator") : new JsonObject();
        JsonElement settings = generator.has("biome_source") ? generator.get("biome_source") : generator.get("settings");
        JsonObject source = settings != null && settings.isJsonObject() ? settings.getAsJsonObject() : null;
        addWorld(id, type.isJsonObject() ? new class_6880.class_6883<>(null, class_2874.read(type.getAsJsonObject()))
                        : dimensionType(class_2960.method_60654(type.getAsString())),
                class_2960.method_60654(source != null && source.has("biome") ? source.get("biome").getAsString() : "minecraft:plains"));
    }

    private void addWorld(class_2960 id, class_6880<class_2874> type, class_2960 biome) {
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
        class_5321<class_1959> biomeKey = class_5321.method_29179(class_7924.field_41236, biome);
        worlds.putIfAbsent(key, new class_3218(this, key, type, class_5455.STANDIN.method_30530(class_7924.field_41236)
                .method_40264(biomeKey).orElseThrow(() -> new IllegalStateException("Unknown biome " + biome))));
    }

    /** A vanilla dimension type, else one of the mods' {@code data/<ns>/dimension_type/<path>.json}. */
    private class_6880<class_2874> dimensionType(class_2960 id) {
        class_2370<class_2874> types = (class_2370<class_2874>) class_5455.STANDIN.method_30530(class_5455.DIMENSION_TYPE);
        class_5321<class_2874> key = class_5321.method_29179(class_5455.DIMENSION_TYPE, id);
        Optional<class_6880.class_6883<class_2874>> known = types.method_40264(key);
        if (known.isPresent()) return known.get();
        class_3298 file = resourceManager.method_14486(class_2960.method_60655(id.method_12836(), "dimension_type/" + id.method_12832() + ".json"))
                .orElseThrow(() -> new IllegalStateException("Unknown dimension type " + id));
        return types.add(key, class_2874.read(read(file)));
    }

    private static JsonObject read(class_3298 file) {
        try (Reader reader = file.method_43039()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in: the run folder this server was started on. */
    public Path runDirectory() { return runDir; }

    /** getPlayerManager */
    public class_3324 method_3760() { return playerManager; }

    /** getCommandManager */
    public class_2170 method_3734() { return commandManager; }

    /** getResourceManager: the data of the loaded mods */
    public class_3300 method_34864() { return resourceManager; }

    /** getReloadableRegistries: the loot tables */
    public class_9383.class_9385 method_58576() { return reloadableRegistries; }

    /** getSessionService: offline */
    public com.mojang.authlib.minecraft.MinecraftSessionService method_3844() { return new com.mojang.authlib.minecraft.MinecraftSessionService() { }; }

    /** getUserCache */
    public class_3312 method_3793() { return userCache; }

    /** getOverworld */
    public class_3218 method_30002() { return worlds.values().iterator().next(); }

    /** getWorld */
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

    /** getWorlds */
    public Iterable<class_3218> method_3738() { return new ArrayList<>(worlds.values()); }

    /** getTicks */
    public int method_3780() { return ticks; }

    /** isDedicated */
    public boolean method_3816() { return true; }

    /** getSavePath: inside the world folder */
    public Path method_27050(class_5218 path) { return runDir.resolve("world").resolve(path.method_27423()).normalize(); }

    /** getCommandSource: the console, at permission level 4 */
    public class_2168 method_3739() {
        class_3218 overworld = method_30002();
        return new class_2168(this, net.minecraft.class_243.field_1353, overworld, 4, "Server", this, null, false);
    }

    /** sendMessage: command feedback to the console */
    @Override
    public void method_43496(class_2561 message) { StandInServer.print("[console] " + message.getString()); }

    /** Stand-in: a player connects (the stand-in client plays the first); JOIN listeners run. */
    public class_3222 join(GameProfile profile) {
        userCache.method_14508(profile);
        class_3222 player = playerManager.add(profile);
        StandInClient.connect(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new net.fabricmc.fabric.api.networking.v1.PacketSender() { }, this);
        return player;
    }

    /** Stand-in: a player leaves (or is kicked); DISCONNECT listeners run first. */
    public void disconnect(class_3222 player) {
        if (!playerManager.method_14571().contains(player)) return;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        StandInClient.disconnect(player);
        playerManager.remove(player);
    }

    /** Stand-in: the command source of a player. */
    public class_2168 commandSource(class_3222 player) {
        return new class_2168(player, player.method_19538(), player.method_51469(),
                playerManager.permissionLevel(player.method_7334()), player.method_7334().getName(), this, player, false);
    }

    /** Stand-in: one server tick, the worlds first. */
    public void tick() {
        runTasks();
        ticks++;
        for (class_3218 world : method_3738()) {
            world.tick();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
