// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN, DARK_AQUA, GRAY, GREEN, RED, YELLOW, WHITE
}
