package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's world (class_1937): its key, the blocks put into it (all else is
 * replaceable air) and its entities by id.
 */
public class class_1937 {
    public static final String field_25180 = "minecraft:the_nether";

    private final String key;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<Integer, class_1297> entities = new HashMap<>();

    public class_1937(String key) {
        this.key = key;
    }

    public String method_27983() {
        return key;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2680.AIR);
    }

    void setBlock(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    void addEntity(class_1297 entity) {
        entities.put(entity.id, entity);
    }

    class_1297 getEntity(int id) {
        return entities.get(id);
    }
}
