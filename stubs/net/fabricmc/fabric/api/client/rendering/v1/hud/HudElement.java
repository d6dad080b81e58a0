// Stand-in for Fabric API, written for this project's start and tests from the mod's calls; not the real library.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface HudElement {
    void render(GuiGraphicsExtractor graphics, float tickDelta);
}
