package net.minecraft;

/**
 * Stand-in for Minecraft's client (class_310), plain: it holds the world, the player, the open
 * screen, the scaled window size, and its interaction manager and network handler.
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

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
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
