/*
 * Press flips checked, then tells any callback.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's checkbox (class_4286): drawn as [x] or [ ] and its label; pressing it
 * flips it and tells its callback.
 */
public class class_4286 extends Widget {
    private final Callback callback;
    private boolean checked;

    private class_4286(class_2561 label, int x, int y, boolean checked, Callback callback) {
        super(label, x, y);
        this.checked = checked;
        this.callback = callback;
    }

    /**
     * The textRenderer is ignored here; in Minecraft the builder uses it to size the checkbox by
     * its label.
     */
    public static Builder method_54787(class_2561 label, class_327 textRenderer) {
        return new Builder(label);
    }

    @Override
    String text() {
        return (checked ? "[x] " : "[ ] ") + label.getString();
    }

    @Override
    void press() {
        checked = !checked;
        if (callback != null) {
            callback.onValueChange(this, checked);
        }
    }

    public interface Callback {
        void onValueChange(class_4286 checkbox, boolean checked);
    }

    public static final class Builder {
        private final class_2561 label;
        private int x;
        private int y;
        private boolean checked;
        private Callback callback;

        private Builder(class_2561 label) {
            this.label = label;
        }

        public Builder method_54789(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder method_54794(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder method_54791(Callback callback) {
            this.callback = callback;
            return this;
        }

        public class_4286 method_54788() {
            return new class_4286(label, x, y, checked, callback);
        }
    }
}
