package net.minecraft;

/**
 * Stand-in for Minecraft's block state (class_2680): only whether a placement may replace it.
 */
public final class class_2680 {
    static final class_2680 AIR = new class_2680(true);
    static final class_2680 SOLID = new class_2680(false);

    private final boolean replaceable;

    private class_2680(boolean replaceable) {
        this.replaceable = replaceable;
    }

    public boolean method_45474() {
        return replaceable;
    }
}
