// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public volatile LocalPlayer player;
    public volatile Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    /** The GUI's scaled size. */
    public int guiWidth = 427, guiHeight = 240;
    private boolean shiftDown;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    /** Replaces the open screen; the old one is told it was removed. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null) next.init(guiWidth, guiHeight);
    }

    public void setScreenAndShow(Screen next) {
        setScreen(next);
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(boolean down) {
        shiftDown = down;
    }
}
