// Stand-in for Minecraft's Util (class_156), for running the mods without the game.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class class_156 {
    private static final ExecutorService MAIN_WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Worker-Main");
        t.setDaemon(true);
        return t;
    });

    private class_156() {
    }

    /** getMainWorkerExecutor */
    public static ExecutorService method_18349() { return MAIN_WORKER; }
}
