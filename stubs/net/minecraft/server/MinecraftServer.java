// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/** One server with the overworld and the nether. */
public class MinecraftServer {
    private final PlayerList players = new PlayerList();
    private final Commands commands = new Commands();
    private final Map<Identifier, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer() {
        for (String d : new String[] {"overworld", "the_nether"}) {
            Identifier id = Identifier.withDefaultNamespace(d);
            levels.put(id, new ServerLevel(this, id));
        }
    }

    public PlayerList getPlayerList() {
        return players;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The level of this dimension, or null. */
    public ServerLevel getLevel(Identifier dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }
}
