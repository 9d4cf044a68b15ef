/*
 * Each new entity takes the next id from a static counter.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's entity (class_1297): an id and a position.
 */
public class class_1297 {
    private static int nextId;

    final int id = nextId++;
    private final double x;
    private final double y;
    private final double z;

    public class_1297(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }
}
