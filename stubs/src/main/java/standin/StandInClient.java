// The stand-in client: one client in the host's process, playing the first player to join, for running the mods without the game.
package standin;

import io.netty.buffer.ByteBuf;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8710;

/**
 * The client of a server started with a client: it waits at the title screen, then plays the first player to join
 * (and that account again when it rejoins).
 * Payloads travel as bytes, queued on the connection and delivered both ways by {@link #flush()} (after each console
 * action and each tick), so a receiver never runs inside the code that sent to it. The client ticks after each
 * server tick; the player's moves cross either way (teleports from the server, the client's own moves back), and the
 * server player's inventory is copied to the client's player before each client tick.
 */
public final class StandInClient {
    private record Packet(class_8710.class_9154<?> id, ByteBuf bytes) {
    }

    private static final Deque<Packet> TO_CLIENT = new ArrayDeque<>();
    private static final Deque<Packet> TO_SERVER = new ArrayDeque<>();
    private static final List<class_8710> RECEIVED = new ArrayList<>();
    private static boolean attached;
    private static String account;
    private static class_3222 player;
    private static double[] synced;

    private StandInClient() {
    }

    /** Makes the process's client (once) and ties it to the server being started, or unties it. */
    static class_310 attach(boolean client) {
        attached = client;
        account = null;
        return client ? class_310.create() : null;
    }

    /** Whether the client is connected, playing a player. */
    public static boolean connected() { return player != null; }

    /** Whether the client plays this player. */
    public static boolean plays(class_3222 p) { return p != null && p == player; }

    /** The client's player on the server, or null. */
    public static class_3222 player() { return player; }

    /** Every payload the client received from the server, decoded, oldest first. */
    public static List<class_8710> received() { return RECEIVED; }

    /** The first player to join is the client's account, played again when it rejoins: it gets a world and leaves the title screen. */
    public static void connect(class_3222 p) {
        class_310 client = class_310.method_1551();
        String name = p.method_7334().getName();
        if (!attached || client == null || player != null || account != null && !account.equals(name)) return;
        account = name;
        player = p;
        enter(client);
        client.method_1507(null);
    }

    /** The client's player left: DISCONNECT listeners run and the client goes back to the title screen. */
    public static void disconnect(class_3222 p) {
        if (!plays(p)) return;
        class_310 client = class_310.method_1551();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
        player = null;
        TO_CLIENT.clear();
        TO_SERVER.clear();
        client.field_1724 = null;
        client.field_1687 = null;
        client.method_1507(null);
    }

    /** A payload for a player's client, already encoded: queued when the client plays that player, else dropped. */
    public static void sendToClient(class_3222 p, class_8710 payload, ByteBuf bytes) {
        if (plays(p)) TO_CLIENT.add(new Packet(payload.method_56479(), bytes));
    }

    /** A payload from the client, already encoded, queued for the server. */
    public static void sendToServer(class_8710 payload, ByteBuf bytes) {
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        TO_SERVER.add(new Packet(payload.method_56479(), bytes));
    }

    /** Delivers what the connection holds, both ways, until it is empty: each payload is decoded where it arrives. */
    public static void flush() {
        for (int round = 0; round < 1000 && !(TO_CLIENT.isEmpty() && TO_SERVER.isEmpty()); round++) {
            for (Packet p; (p = TO_SERVER.poll()) != null && player != null; ) {
                ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().decode(p.id(), p.bytes()));
            }
            for (Packet p; (p = TO_CLIENT.poll()) != null; ) {
                class_8710 payload = PayloadTypeRegistry.playS2C().decode(p.id(), p.bytes());
                RECEIVED.add(payload);
                ClientPlayNetworking.receive(payload);
            }
        }
    }

    /** One client tick, after a server tick: moves made on the server reach the client before it ticks, its own after. */
    public static void tick() {
        class_310 client = class_310.method_1551();
        if (!attached || client == null) return;
        flush();
        if (player != null) {
            if (!client.field_1687.method_27983().equals(player.method_37908().method_27983())) enter(client);
            else if (moved(player)) client.field_1724.method_5808(synced[0], synced[1], synced[2], (float) synced[3], (float) synced[4]);
            for (int i = 0; i < player.method_31548().method_5439(); i++) {
                client.field_1724.method_31548().method_5447(i, player.method_31548().method_5438(i).method_7972());
            }
        }
        client.tick();
        if (player != null && moved(client.field_1724)) player.method_5808(synced[0], synced[1], synced[2], (float) synced[3], (float) synced[4]);
        flush();
    }

    /** The client's player and world, made anew in the world its server player is in. */
    private static void enter(class_310 client) {
        client.field_1687 = new class_638(player.method_51469());
        client.field_1724 = new class_746(client.field_1687, player.method_7334());
        moved(player);
        client.field_1724.method_5808(synced[0], synced[1], synced[2], (float) synced[3], (float) synced[4]);
    }

    /** Whether the entity stands elsewhere than at the last sync; its place becomes the synced one. */
    private static boolean moved(class_1297 e) {
        double[] now = {e.method_23317(), e.method_23318(), e.method_23321(), e.method_36454(), e.method_36455()};
        boolean moved = !java.util.Arrays.equals(now, synced);
        synced = now;
        return moved;
    }
}
