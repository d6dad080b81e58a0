// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Options {
    /** Every key mapping the game knows, the mods' included once their loader registers them. */
    public final List<KeyMapping> keyMappings = new CopyOnWriteArrayList<>();
}
