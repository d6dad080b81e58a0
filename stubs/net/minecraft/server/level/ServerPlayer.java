// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile, new Inventory());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, level().getServer());
    }
}
