// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type {
        KEYBOARD, MOUSE
    }
}
