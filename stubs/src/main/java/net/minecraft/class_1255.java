// Stand-in for Minecraft's ThreadExecutor (class_1255), for running the mods without the game.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/** The server or the client as a task runner: a task handed over on its own thread runs at once, else at its next tick. */
public abstract class class_1255<R extends Runnable> implements Executor {
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** isOnThread */
    public boolean method_18854() { return Thread.currentThread() == thread; }

    @Override
    public void execute(Runnable task) {
        if (method_18854()) task.run();
        else tasks.add(task);
    }

    /** Stand-in: runs the tasks handed over from other threads, at the start of a tick. */
    protected void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
