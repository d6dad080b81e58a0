// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.client.input;

/** GLFW button numbers: 0 is the left button, 1 the right. */
public record MouseButtonEvent(double x, double y, int button) {
}
