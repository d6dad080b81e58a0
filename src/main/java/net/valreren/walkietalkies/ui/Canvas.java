package net.valreren.walkietalkies.ui;

/** What the HUD and the tuner draw through, so they stay free of the game's GUI classes. */
public interface Canvas {
    void fill(int x0, int y0, int x1, int y1, int argb);

    /** 1-px outline of the box fill would cover. */
    void frame(int x0, int y0, int x1, int y1, int argb);

    /** The walkie-talkie item's icon, 16x16. */
    void walkie(int x, int y);

    void text(String s, int x, int y, int argb, boolean shadow);

    void centered(String s, int centerX, int y, int argb, boolean shadow);

    void textScaled(String s, float x, float y, float scale, int argb);

    int width(String s);

    /** Translated text, with the arguments filled in. */
    String tr(String key, Object... args);

    /** Signal bars for a level 0-4; y is the bottom line. */
    void bars(int x, int y, int level, int onArgb, int offArgb);
}
