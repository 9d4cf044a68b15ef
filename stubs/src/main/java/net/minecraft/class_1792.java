package net.minecraft;

/**
 * Stand-in for Minecraft's item (class_1792): a name, and whether using it puts a block.
 */
public class class_1792 {
    private final String name;
    final boolean placesBlock;

    class_1792(String name, boolean placesBlock) {
        this.name = name;
        this.placesBlock = placesBlock;
    }

    @Override
    public String toString() {
        return name;
    }
}
