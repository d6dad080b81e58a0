// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Renders nothing: keeps the texts drawn, with position and colour, for the start to print. */
public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color) {}

    private final int width, height;
    public final List<Text> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {}

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color));
    }

    public void drawScaledString(Font font, String text, float x, float y, float scale, int color) {
        texts.add(new Text(text, Math.round(x), Math.round(y), color));
    }

    public void renderItem(ItemStack stack, int x, int y) {}
}
