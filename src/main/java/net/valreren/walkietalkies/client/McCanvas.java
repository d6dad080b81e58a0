/*
 * Draws each Canvas call onto one frame's GuiGraphicsExtractor, using the client font to measure
 * and draw text and the game's translatable components to resolve keys. Boxes, outlines and signal
 * bars are all built from filled rectangles.
 */
package net.valreren.walkietalkies.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.valreren.walkietalkies.WalkieTalkies;
import net.valreren.walkietalkies.ui.Canvas;

/** The Canvas over the game's GUI graphics, font and translations. */
final class McCanvas implements Canvas {
    private final GuiGraphicsExtractor g;
    /**
     * Taken from the running client once, when the canvas is built.
     */
    private final Font font = Minecraft.getInstance().font;

    McCanvas(GuiGraphicsExtractor g) {
        this.g = g;
    }

    @Override
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        g.fill(x0, y0, x1, y1, argb);
    }

    @Override
    public void frame(int x0, int y0, int x1, int y1, int argb) {
        // The top and bottom rows span the full width and the side columns run only between them,
        // so each corner is filled once; for a 10x6 box at 0,0 the sides cover rows 1 to 4.
        g.fill(x0, y0, x1, y0 + 1, argb);
        g.fill(x0, y1 - 1, x1, y1, argb);
        g.fill(x0, y0 + 1, x0 + 1, y1 - 1, argb);
        g.fill(x1 - 1, y0 + 1, x1, y1 - 1, argb);
    }

    @Override
    public void walkie(int x, int y) {
        g.renderItem(new ItemStack(WalkieTalkies.WALKIE), x, y);
    }

    @Override
    public void text(String s, int x, int y, int argb, boolean shadow) {
        g.drawString(font, s, x, y, argb, shadow);
    }

    @Override
    public void centered(String s, int centerX, int y, int argb, boolean shadow) {
        // Shifts left by half the measured width, and integer division leaves an odd pixel on the
        // right: text 41 px wide starts 20 px left of centre.
        g.drawString(font, s, centerX - font.width(s) / 2, y, argb, shadow);
    }

    @Override
    public void textScaled(String s, float x, float y, float scale, int argb) {
        g.drawScaledString(font, s, x, y, scale, argb);
    }

    @Override
    public int width(String s) {
        return font.width(s);
    }

    @Override
    public String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    @Override
    public void bars(int x, int y, int level, int onArgb, int offArgb) {
        // Four bars 2 px wide, 1 px apart, 2/4/6/8 px tall standing on y.
        for (int i = 0; i < 4; i++) {
            // Bar i sits 3 px right of the one before and is 2(i+1) px tall, so level 2 lights the
            // 2 and 4 px bars and leaves the 6 and 8 px bars in offArgb.
            int bx = x + i * 3, h = 2 * (i + 1);
            g.fill(bx, y - h, bx + 2, y, i < level ? onArgb : offArgb);
        }
    }
}
