package net.minecraft;

/**
 * Stand-in for Minecraft's interaction manager (class_636), with no block rules: a use is accepted
 * with an item in the main hand, and a block item is put into the clicked block if that is
 * replaceable, else beside it on the side hit; an inventory click swaps two slots.
 */
public class class_636 {
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hitResult) {
        class_1799 stack = player.method_6047();
        if (stack.method_7960()) {
            return class_1269.PASS;
        }
        if (stack.method_7909().placesBlock) {
            class_1937 world = class_310.method_1551().field_1687;
            class_2338 pos = hitResult.method_17777();
            world.setBlock(world.method_8320(pos).method_45474() ? pos : pos.method_10093(hitResult.method_17780()), class_2680.SOLID);
        }
        return class_1269.SUCCESS;
    }

    /** Inventory slot slotId trades places with inventory slot button (a hotbar slot or 40, the offhand). */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1661 inventory = player.method_31548();
        class_1799 moved = inventory.method_5438(slotId);
        inventory.setStack(slotId, inventory.method_5438(button));
        inventory.setStack(button, moved);
    }
}
