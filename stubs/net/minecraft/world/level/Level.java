// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;

public class Level {
    private final Identifier dimension;
    private final boolean clientSide;
    protected long gameTime;

    public Level(Identifier dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public Identifier dimension() {
        return dimension;
    }
}
