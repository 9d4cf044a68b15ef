package net.minecraft;

/**
 * Stand-in for Minecraft's text renderer (class_327): every character is 6 pixels wide.
 */
public class class_327 {
    private static final int CHARACTER_WIDTH = 6;

    public String method_27523(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), maxWidth / CHARACTER_WIDTH));
    }

    public int method_27525(class_2561 text) {
        return text.getString().length() * CHARACTER_WIDTH;
    }
}
