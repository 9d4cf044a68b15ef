package net.minecraft;

/**
 * Stand-in for Minecraft's network handler (class_634): it takes the server's entity-status
 * packets and, like the rest of the stand-in, shows nothing for them. As in the game, a packet
 * that arrives on the network thread is handed to the main thread and handled again there.
 */
public class class_634 {
    public void method_11148(class_2663 packet) {
        class_310 client = class_310.method_1551();
        if (!client.method_18854()) {
            client.tasks.add(() -> method_11148(packet));
        }
    }
}
