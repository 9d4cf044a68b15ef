package net.minecraft;

import java.util.Arrays;

/**
 * Stand-in for Minecraft's player inventory (class_1661): slots 0-8 are the hotbar, 9-35 the main
 * inventory, 36-39 the armour and 40 the offhand.
 */
public class class_1661 {
    private final class_1799[] stacks = new class_1799[41];
    int selectedSlot;

    class_1661() {
        Arrays.fill(stacks, class_1799.EMPTY);
    }

    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    public int method_5439() {
        return stacks.length;
    }

    public void setStack(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }
}
