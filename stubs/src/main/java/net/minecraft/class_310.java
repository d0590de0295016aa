// Stand-in for Minecraft's MinecraftClient (class_310), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import standin.StandInServer;

/**
 * The one client of the process: its player and world while connected, the open screen, options and text renderer.
 * Each screen it opens is printed as {@code [client screen] Title}, then the texts its first frame draws, indented.
 */
public class class_310 extends class_1255<Runnable> {
    /** Stand-in: the scaled size of the window screens are laid out in (854x480 at GUI scale 2). */
    private static final int WIDTH = 427, HEIGHT = 240;
    private static class_310 instance;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    /** crosshairTarget: what the player aims at; the stand-in's client aims at nothing */
    public class_239 field_1765;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    private final class_1060 textureManager = new class_1060();
    private final class_3300 resourceManager = class_3300.of("assets");
    /** Frames are drawn right at each tick, so no partial tick has passed. */
    private final class_9779 renderTickCounter = ignoreFreeze -> 0f;

    /** Stand-in: the client of this process, made once by the host. */
    public static class_310 create() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /** getInstance: null when the process runs no client */
    public static class_310 method_1551() { return instance; }

    /** getResourceManager: the assets of every mod on the classpath */
    public class_3300 method_1478() { return resourceManager; }

    /** getTextureManager */
    public class_1060 method_1531() { return textureManager; }

    /** getRenderTickCounter */
    public class_9779 method_60646() { return renderTickCounter; }

    /** setScreen: null closes the open screen (the title screen when not in a world) */
    public void method_1507(class_437 screen) {
        boolean closed = field_1755 != null;
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen == null) {
            if (closed) StandInServer.print("[client screen] closed");
            return;
        }
        screen.open(this, WIDTH, HEIGHT);
        if (field_1755 != screen) return;
        List<String> texts = new ArrayList<>();
        screen.method_25394(new class_332(texts), 0, 0, 0f);
        StandInServer.print("[client screen] " + class_332.plain(screen.field_22785.getString()));
        for (String text : texts) StandInServer.print("  " + text);
    }

    /** Stand-in: one client tick (START_CLIENT_TICK, the screen or the use presses left, the world and END_CLIENT_TICK), then one frame. */
    public void tick() {
        runTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (field_1755 != null) field_1755.method_25393();
        else while (field_1690.field_1904.method_1436()) {
            // the game's own input handling reads the use presses left over (the item use itself is the server's `use`)
        }
        if (field_1687 != null) {
            field_1687.tick();
            ClientTickEvents.END_WORLD_TICK.invoker().onEndTick(field_1687);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (field_1687 != null && field_1724 != null) {
            class_4184 camera = new class_4184(field_1724.method_19538().method_1031(0, 1.62, 0));
            class_4587 matrices = new class_4587();
            WorldRenderContext context = new WorldRenderContext() {
                @Override public class_4587 matrixStack() { return matrices; }
                @Override public class_4184 camera() { return camera; }
                @Override public class_9779 tickCounter() { return renderTickCounter; }
            };
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(context);
            WorldRenderEvents.LAST.invoker().onLast(context);
        }
        if (field_1755 != null) field_1755.method_25394(new class_332(null), 0, 0, 0f);
    }
}
