// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.world.item.component;

public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {}
}
