// Stand-in for Fabric API's ServerLifecycleEvents, for running the mods without the game.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_6860;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric API's class also has START_DATA_PACK_RELOAD and SYNC_DATA_PACK_CONTENTS, which this stub
 * lacks.
 */
public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {
    }

    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(
            (List<ServerStarting> ls) -> server -> ls.forEach(l -> l.onServerStarting(server)));
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(
            (List<ServerStarted> ls) -> server -> ls.forEach(l -> l.onServerStarted(server)));
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(
            (List<ServerStopping> ls) -> server -> ls.forEach(l -> l.onServerStopping(server)));
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(
            (List<ServerStopped> ls) -> server -> ls.forEach(l -> l.onServerStopped(server)));
    /** After a data pack reload, whether or not it succeeded (the stand-in server has no /reload). */
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(
            (List<EndDataPackReload> ls) -> (server, manager, success) -> ls.forEach(l -> l.endDataPackReload(server, manager, success)));

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, class_6860 resourceManager, boolean success);
    }
}
