// The stand-in host: plays Fabric Loader plus a dedicated Minecraft server, for running the mods without the game.
package standin;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2170;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

/**
 * Runs every mod found on the classpath on a run folder, and takes one action a line:
 * {@code join NAME}, {@code leave NAME}, {@code op NAME}, {@code NAME /command}, {@code /command},
 * {@code NAME click SLOT}, {@code NAME hold ITEM [COUNT]}, {@code NAME use [X Y Z]}, {@code NAME attack},
 * {@code NAME break X Y Z}, {@code NAME sneak}, {@code NAME tp X Y Z [WORLD]},
 * {@code tick [N]} and {@code stop}. What reaches players and the console is printed, and kept for tests.
 */
public final class StandInServer {
    private static final List<String> OUTPUT = Collections.synchronizedList(new ArrayList<>());
    private static boolean modsStarted;
    private static boolean clientStarted;
    private final MinecraftServer server;

    private StandInServer(MinecraftServer server) { this.server = server; }

    /** Prints a line of output and keeps it. */
    public static void print(String line) {
        OUTPUT.add(line);
        System.out.println(line);
    }

    /** Every line printed so far in this process. */
    public static List<String> output() { return OUTPUT; }

    public static void main(String[] args) throws IOException {
        boolean client = false;
        Path run = Path.of("run");
        for (String arg : args) {
            if (arg.equals("--client")) client = true;
            else run = Path.of(arg);
        }
        StandInServer host = start(run, client);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            if (line.trim().equals("stop")) break;
            host.action(line.trim());
        }
        host.stop();
    }

    /**
     * Starts a server on the run folder (config in {@code run/config}, world in {@code run/world}). The mods'
     * entrypoints run once per process, the client ones too when {@code client} is set, as the game runs them.
     */
    public static StandInServer start(Path run, boolean client) {
        FabricLoader loader = FabricLoader.getInstance();
        loader.setConfigDir(run.resolve("config"));
        if (!modsStarted) {
            modsStarted = true;
            for (FabricLoader.Mod mod : loader.mods()) {
                for (String entry : mod.entrypoints().getOrDefault("main", List.of())) {
                    ((ModInitializer) instantiate(entry)).onInitialize();
                }
            }
            print("[loader] Loaded mods: " + String.join(", ", loader.mods().stream().map(FabricLoader.Mod::id).toList()));
        }
        class_310 mc = StandInClient.attach(client);
        if (client && !clientStarted) {
            clientStarted = true;
            for (FabricLoader.Mod mod : loader.mods()) {
                for (String entry : mod.entrypoints().getOrDefault("client", List.of())) {
                    ((ClientModInitializer) instantiate(entry)).onInitializeClient();
                }
            }
            for (ResourceManagerHelper.BuiltinPack pack : ResourceManagerHelper.builtinPacks()) {
                print("[client] Built-in resource pack " + pack);
            }
            mc.method_1507(null);
        }
        MinecraftServer server = new MinecraftServer(run);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new class_7157(),
                class_2170.class_5364.field_25420);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        List<String> worlds = new ArrayList<>();
        for (net.minecraft.class_3218 world : server.method_3738()) worlds.add(world.method_27983().method_29177().toString());
        print("[server] Started on " + run + ", worlds: " + String.join(", ", worlds));
        return new StandInServer(server);
    }

    /** An entrypoint: a Kotlin object's INSTANCE, else a new instance. */
    private static Object instantiate(String className) {
        try {
            Class<?> type = Class.forName(className);
            try {
                Field instance = type.getField("INSTANCE");
                if (instance.getType() == type) return instance.get(null);
            } catch (NoSuchFieldException e) {
                // a plain class
            }
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    public MinecraftServer server() { return server; }

    /** An online player by name, or null. */
    public class_3222 player(String name) {
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_7334().getName().equals(name)) return p;
        }
        return null;
    }

    /** A player connects with his offline UUID (the client, when there is one, plays the first). */
    public class_3222 join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = server.join(new GameProfile(id, name));
        StandInClient.flush();
        return player;
    }

    /** N server ticks, each followed by a client tick when there is a client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            StandInClient.tick();
        }
    }

    /** Stops the server: SERVER_STOPPING, then SERVER_STOPPED. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        for (class_3222 p : new ArrayList<>(server.method_3760().method_14571())) server.disconnect(p);
        for (net.minecraft.class_3218 world : server.method_3738()) world.method_17983().method_125();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        print("[server] Stopped");
    }

    /** One console action, as read from standard input; then the connection delivers the payloads it sent. */
    public void action(String line) {
        act(line);
        StandInClient.flush();
    }

    private void act(String line) {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            server.method_3734().method_44252(server.method_3739(), line);
            return;
        }
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "leave", "op" -> {
                class_3222 p = player(words[1]);
                if (p == null) print("[server] " + words[1] + " is not online");
                else if (words[0].equals("op")) server.method_3760().setOp(p.method_7334(), 4);
                else server.disconnect(p);
            }
            default -> playerAction(words, line);
        }
    }

    private void playerAction(String[] words, String line) {
        class_3222 p = player(words[0]);
        if (p == null || words.length < 2) {
            print("[server] Unknown action: " + line);
            return;
        }
        String rest = line.substring(words[0].length()).trim();
        if (rest.startsWith("/")) {
            server.method_3734().method_44252(server.commandSource(p), rest);
            return;
        }
        try {
            playerAction(p, words, line);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            print("[server] Bad action: " + line);
        }
    }

    private void playerAction(class_3222 p, String[] words, String line) {
        switch (words[1]) {
            case "tp" -> {
                net.minecraft.class_3218 world = words.length > 5 ? server.method_3847(net.minecraft.class_5321.method_29179(
                        net.minecraft.class_7924.field_41223, net.minecraft.class_2960.method_60654(words[5]))) : p.method_51469();
                if (world == null) print("[server] No world " + words[5]);
                else p.method_14251(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), p.method_36454(), p.method_36455());
            }
            case "hold" -> hold(p, words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1);
            case "use" -> {
                if (words.length < 5) use(p);
                else if (p.useBlock(at(words)) == net.minecraft.class_1269.field_5811) use(p);
            }
            case "attack" -> attack(p);
            case "break" -> {
                if (!p.breakBlock(at(words))) print("[server] " + words[0] + " breaks nothing at " + at(words).method_23854());
            }
            case "sneak" -> {
                p.method_5660(!p.method_5715());
                print("[server] " + words[0] + (p.method_5715() ? " sneaks" : " stands up"));
            }
            case "click" -> click(p, Integer.parseInt(words[2]));
            default -> print("[server] Unknown action: " + line);
        }
    }

    /** The block position X Y Z of an action's words 2 to 4. */
    private static net.minecraft.class_2338 at(String[] words) {
        return new net.minecraft.class_2338(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
    }

    /** Puts a stack of the item into the player's main hand. */
    private void hold(class_3222 p, String id, int count) {
        net.minecraft.class_2960 itemId = net.minecraft.class_2960.method_12829(id);
        if (itemId == null || !net.minecraft.class_7923.field_41178.method_10250(itemId)) {
            print("[server] Unknown item: " + id);
            return;
        }
        net.minecraft.class_1799 stack = new net.minecraft.class_1799(net.minecraft.class_7923.field_41178.method_10223(itemId), count);
        p.method_5673(net.minecraft.class_1304.field_6173, stack);
        print("[server] " + p.method_7334().getName() + " holds " + stack.describe());
    }

    /**
     * The player uses (right-clicks) what it looks at, as the game does: an entity within reach first
     * (UseEntityCallback, then the entity's own interaction; a result other than PASS decides); else the stack in its main hand: nothing with an
     * empty hand; else UseItemCallback, and unless a listener decides (a result other than PASS), the item's own use, whose
     * resulting stack goes back into the hand.
     */
    private void use(class_3222 p) {
        net.minecraft.class_1268 hand = net.minecraft.class_1268.field_5808;
        net.minecraft.class_3966 hit = lookedAt(p);
        if (hit != null && (net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.invoker().interact(
                p, p.method_37908(), hand, hit.method_17782(), hit) != net.minecraft.class_1269.field_5811
                || hit.method_17782().method_5688(p, hand) != net.minecraft.class_1269.field_5811)) return;
        net.minecraft.class_1799 stack = p.method_5998(hand);
        if (stack.method_7960()) {
            print("[server] " + p.method_7334().getName() + " holds nothing to use");
            return;
        }
        var result = net.fabricmc.fabric.api.event.player.UseItemCallback.EVENT.invoker().interact(p, p.method_37908(), hand);
        if (result.result() != net.minecraft.class_1269.field_5811) return;
        net.minecraft.class_1799 after = stack.method_7909().method_7836(p.method_37908(), p, hand).value();
        if (after != stack || after.method_7960()) p.method_5673(net.minecraft.class_1304.field_6173, after.method_7960() ? net.minecraft.class_1799.field_8037 : after);
    }

    /** The player attacks (left-clicks) the entity it looks at: AttackEntityCallback (the stand-in deals no damage of its own). */
    private void attack(class_3222 p) {
        net.minecraft.class_3966 hit = lookedAt(p);
        if (hit == null) print("[server] " + p.method_7334().getName() + " looks at no entity");
        else net.fabricmc.fabric.api.event.player.AttackEntityCallback.EVENT.invoker().interact(
                p, p.method_37908(), net.minecraft.class_1268.field_5808, hit.method_17782(), null);
    }

    /** The entity the player looks at within reach (3 blocks, the game's entity interaction range), or null. */
    private static net.minecraft.class_3966 lookedAt(class_3222 p) {
        net.minecraft.class_243 eye = p.method_33571(), reach = p.method_5720().method_1021(3.0);
        return net.minecraft.class_1675.method_18075(p, eye, eye.method_1019(reach),
                p.method_5829().method_18804(reach).method_1014(1.0), e -> e.method_5805(), 9.0);
    }

    /** A left click on a slot of the menu the player has open, then the menu's changes are sent. */
    private void click(class_3222 p, int slot) {
        net.minecraft.class_1703 menu = p.field_7512;
        if (!p.menuOpen() || !menu.method_7597(p)) {
            print("[server] " + p.method_7334().getName() + " has no menu open");
            return;
        }
        if (slot < -1 || slot >= menu.field_7761.size()) {
            print("[server] No slot " + slot);
            return;
        }
        menu.method_7593(slot, 0, net.minecraft.class_1713.field_7790, p);
        p.field_7512.method_7623();
    }
}
