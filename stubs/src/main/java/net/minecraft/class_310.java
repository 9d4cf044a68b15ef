package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for Minecraft's client (class_310), plain: it holds the world, the player, the open
 * screen, the scaled window size, its interaction manager and network handler, and the tasks
 * handed to its main thread.
 */
public class class_310 {
    private static class_310 instance;

    public class_1937 field_1687;
    public class_746 field_1724;
    final class_636 interactionManager = new class_636();
    final class_634 networkHandler = new class_634();
    final class_327 textRenderer = new class_327();
    class_437 screen;
    int width = 427;
    int height = 240;
    private final Thread mainThread = Thread.currentThread();
    final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Whether the caller runs on the client's main thread. */
    public boolean method_18854() {
        return Thread.currentThread() == mainThread;
    }

    /** The main thread runs the tasks handed to it, in order. */
    void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }

    /** Opens a screen, or none: the old one is told it is removed, the new one is initialised. */
    public void method_1507(class_437 screen) {
        if (this.screen != null) {
            this.screen.method_25432();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }
}
