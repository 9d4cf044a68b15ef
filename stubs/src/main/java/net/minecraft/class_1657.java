package net.minecraft;

/**
 * Stand-in for Minecraft's player (class_1657): an inventory, whose selected hotbar slot is the
 * main hand.
 */
public class class_1657 extends class_1297 {
    private final class_1661 inventory = new class_1661();

    public class_1657(double x, double y, double z) {
        super(x, y, z);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(inventory.selectedSlot);
    }
}
