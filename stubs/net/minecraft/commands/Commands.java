// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The server's command dispatcher, with the one vanilla command the mod sends: item replace. */
public final class Commands {
    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Only item replace entity is registered, its arguments being one greedy string split on
        // spaces, unlike the game, which has every vanilla command and parses the target, slot and
        // item as separate typed arguments.
        dispatcher.register(literal("item").then(literal("replace").then(literal("entity")
                .then(argument("rest", StringArgumentType.greedyString())
                        .executes(c -> itemReplace(c.getSource(), StringArgumentType.getString(c, "rest")))))));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line; a failure is shown to the player in red, as the game does. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            // A failure from a source with no player is dropped silently here, while the game
            // reports it to any command source.
            if (source.getPlayer() != null)
                source.getPlayer().sendSystemMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
        }
    }

    /** "@s|name weapon.mainhand|weapon.offhand|container.N with namespace:item". */
    private static int itemReplace(CommandSourceStack source, String rest) throws CommandSyntaxException {
        String[] a = rest.split(" ");
        if (a.length != 4 || !a[2].equals("with")) throw new CommandSyntaxException("Unknown or incomplete command: " + rest);
        // Only @s and an exact player name select a target; the game accepts any entity selector.
        ServerPlayer p = a[0].equals("@s") ? source.getPlayerOrException() : source.getServer().getPlayerList().getPlayers()
                .stream().filter(q -> q.getGameProfile().name().equals(a[0])).findFirst()
                .orElseThrow(() -> new CommandSyntaxException("No entity was found"));
        Identifier id = Identifier.parse(a[3]);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null && !id.equals(Identifier.withDefaultNamespace("air")))
            throw new CommandSyntaxException("Unknown item '" + id + "'");
        p.getInventory().setItem(slot(p, a[1]), item == null ? ItemStack.EMPTY : new ItemStack(item));
        p.sendSystemMessage(Component.literal("Replaced a slot on " + p.getGameProfile().name() + " with " + a[3]));
        return 1;
    }

    private static int slot(ServerPlayer p, String name) throws CommandSyntaxException {
        if (name.equals("weapon.mainhand")) return p.getInventory().getSelectedSlot();
        if (name.equals("weapon.offhand")) return Inventory.SLOT_OFFHAND;
        if (name.startsWith("container.")) {
            try {
                int n = Integer.parseInt(name.substring(10));
                if (n >= 0 && n < 36) return n;
            } catch (NumberFormatException ignored) {}
        }
        throw new CommandSyntaxException("Unknown slot '" + name + "'");
    }
}
