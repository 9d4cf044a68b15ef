/*
 * method_1025 gives the squared distance, e.g. (0,0,0) to (1,2,2) is 9.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's vector (class_243).
 */
public record class_243(double x, double y, double z) {
    public static class_243 method_24953(class_2338 pos) {
        return new class_243(pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5);
    }

    public double method_1025(class_243 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
