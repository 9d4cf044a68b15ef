package net.minecraft;

/**
 * Stand-in for Minecraft's network handler (class_634): it takes the server's entity-status
 * packets and, like the rest of the stand-in, shows nothing for them.
 */
public class class_634 {
    public void method_11148(class_2663 packet) {
    }
}
