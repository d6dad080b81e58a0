// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's copy of a player; the integrated server's inventory is shared as synced. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(Level level, ServerPlayer serverSide, ClientPacketListener connection) {
        super(level, serverSide.getGameProfile(), serverSide.getInventory());
        this.connection = connection;
    }
}
