package net.minecraft;

/**
 * Stand-in for Minecraft's item stack (class_1799): an item and a count; air or no count is empty.
 */
public final class class_1799 {
    static final class_1799 EMPTY = new class_1799(class_1802.AIR, 0);

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == class_1802.AIR || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.AIR : item;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    @Override
    public String toString() {
        return method_7960() ? "-" : item + " x" + count;
    }
}
