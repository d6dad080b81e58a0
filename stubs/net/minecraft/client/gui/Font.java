// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.client.gui;

/** Glyph widths near the game's default font: most characters take 6 px with their spacing. */
public final class Font {
    public int width(String text) {
        int w = 0;
        for (char c : text.toCharArray())
            w += "!',.:;i|".indexOf(c) >= 0 ? 2 : "l`".indexOf(c) >= 0 ? 3 : " I[]t".indexOf(c) >= 0 ? 4
                    : "\"()*<>fk{}".indexOf(c) >= 0 ? 5 : 6;
        return w;
    }
}
