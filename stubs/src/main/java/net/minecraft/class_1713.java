package net.minecraft;

/**
 * Stand-in for Minecraft's slot action type (class_1713): the stand-in game's clicks are swaps.
 */
public enum class_1713 {
    SWAP
}
