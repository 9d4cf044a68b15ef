package net.minecraft;

/**
 * Stand-in for Minecraft's client player (class_746).
 */
public class class_746 extends class_1657 {
    public class_746(double x, double y, double z) {
        super(x, y, z);
    }
}
