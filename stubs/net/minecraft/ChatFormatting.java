// Stand-in for Minecraft's chat colours: the ones the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, YELLOW, GREEN, RED
}
