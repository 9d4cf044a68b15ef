package net.minecraft;

/**
 * Stand-in for Minecraft's action result (class_1269).
 */
public enum class_1269 {
    SUCCESS(true),
    PASS(false);

    private final boolean accepted;

    class_1269(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean method_23665() {
        return accepted;
    }
}
