// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
