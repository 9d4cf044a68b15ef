/*
 * Builder keeps only x and y from method_46434, dropping width and height, which size the button
 * in Minecraft.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's button (class_4185): drawn as its label in brackets; pressing it runs its
 * action.
 */
public class class_4185 extends Widget {
    private final PressAction onPress;

    private class_4185(class_2561 label, PressAction onPress, int x, int y) {
        super(label, x, y);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 label, PressAction onPress) {
        return new Builder(label, onPress);
    }

    @Override
    String text() {
        return "[" + label.getString() + "]";
    }

    @Override
    void press() {
        onPress.onPress(this);
    }

    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static final class Builder {
        private final class_2561 label;
        private final PressAction onPress;
        private int x;
        private int y;

        private Builder(class_2561 label, PressAction onPress) {
            this.label = label;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(label, onPress, x, y);
        }
    }
}
