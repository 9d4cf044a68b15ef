package net.minecraft;

/**
 * Stand-in for what Minecraft's widgets share: a label at a place, drawn as text, and a press.
 */
public abstract class Widget {
    final class_2561 label;
    private final int x;
    private final int y;

    Widget(class_2561 label, int x, int y) {
        this.label = label;
        this.x = x;
        this.y = y;
    }

    /** The text the stand-in draws for this widget. */
    abstract String text();

    abstract void press();

    void render(class_332 context) {
        context.drawText(null, class_2561.method_43470(text()), x, y, 0xFFFFFFFF, false);
    }
}
