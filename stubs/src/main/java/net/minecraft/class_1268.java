package net.minecraft;

/**
 * Stand-in for Minecraft's hand (class_1268): the stand-in game uses the main hand alone.
 */
public enum class_1268 {
    field_5808
}
