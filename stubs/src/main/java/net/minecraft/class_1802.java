/*
 * Items register into BY_NAME, declared first because static fields initialise in order; byName
 * throws on unknown names.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's items (class_1802): the few items the stand-in game knows, by name.
 */
public final class class_1802 {
    private static final Map<String, class_1792> BY_NAME = new HashMap<>();

    public static final class_1792 AIR = register("air", false);
    public static final class_1792 field_23141 = register("respawn_anchor", true);
    public static final class_1792 field_8801 = register("glowstone", true);
    public static final class_1792 field_8281 = register("obsidian", true);
    public static final class_1792 field_8301 = register("end_crystal", false);
    public static final class_1792 field_8288 = register("totem_of_undying", false);

    static {
        register("stone", true);
    }

    private class_1802() {
    }

    private static class_1792 register(String name, boolean placesBlock) {
        class_1792 item = new class_1792(name, placesBlock);
        BY_NAME.put(name, item);
        return item;
    }

    static class_1792 byName(String name) {
        class_1792 item = BY_NAME.get(name);
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + name + "; known: " + BY_NAME.keySet());
        }
        return item;
    }
}
