package net.minecraft;

/**
 * Stand-in for Minecraft's draw context (class_332), not a renderer: fills draw nothing, and each
 * text drawn is printed as a line on standard output unless it lies wholly outside the scissor
 * area.
 */
public class class_332 {
    private static final int LINE_HEIGHT = 9;
    private int scissorTop = Integer.MIN_VALUE;
    private int scissorBottom = Integer.MAX_VALUE;

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        scissorTop = y1;
        scissorBottom = y2;
    }

    public void method_44380() {
        scissorTop = Integer.MIN_VALUE;
        scissorBottom = Integer.MAX_VALUE;
    }

    public void drawText(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        if (y + LINE_HEIGHT > scissorTop && y < scissorBottom) {
            System.out.println(text.getString());
        }
    }
}
