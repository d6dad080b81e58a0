// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.client.input;

/** button 1 is the left button. */
public record MouseButtonEvent(double x, double y, int button) {
}
