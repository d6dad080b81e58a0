/*
 * Registers and runs the server-side /walkie and /radio commands. Most /walkie handlers resolve
 * the calling player and find a walkie stack through held. They then change that stack's Data, or
 * change the player's state in Radios, and report back in the action bar or chat. The listeners
 * and say methods both go through radio users, keep those where listens(f) is true, and use signal
 * either to count receivers in range or to set how much each copy of a message is garbled.
 * Handlers return 1 on success and 0 when they stop early.
 */
package net.valreren.walkietalkies;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.valreren.walkietalkies.compat.Curios;
import net.valreren.walkietalkies.core.Freq;
import net.valreren.walkietalkies.core.Garble;
import net.valreren.walkietalkies.core.Radios;
import net.valreren.walkietalkies.core.ServerConfig;
import net.valreren.walkietalkies.item.Data;
import net.valreren.walkietalkies.item.WalkieItem;

/**
 * Server-side commands: /walkie for tuning and settings, /radio for text
 * messages on the active radio's frequency.
 */
public final class WalkieCommands {
    private WalkieCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Brigadier rejects frequency arguments outside 100 to 999.9 before any handler runs, so
        // Freq.fromDouble only sees values in that range. The dual "off" literal passes 0, which
        // dual treats as disabling the second receiver rather than as a frequency.
        d.register(Commands.literal("walkie")
                .executes(c -> info(c.getSource()))
                .then(Commands.literal("tune")
                        .then(Commands.argument("frequency", DoubleArgumentType.doubleArg(100, 999.9))
                                .executes(c -> tune(c.getSource(),
                                        Freq.fromDouble(DoubleArgumentType.getDouble(c, "frequency"))))))
                .then(Commands.literal("dual")
                        .then(Commands.literal("off").executes(c -> dual(c.getSource(), 0)))
                        .then(Commands.argument("frequency", DoubleArgumentType.doubleArg(100, 999.9))
                                .executes(c -> dual(c.getSource(),
                                        Freq.fromDouble(DoubleArgumentType.getDouble(c, "frequency"))))))
                .then(Commands.literal("ear").then(ear(Commands.literal("main"), 0))
                        .then(ear(Commands.literal("dual"), 1)))
                .then(Commands.literal("ptt")
                        .then(Commands.literal("down").executes(c -> ptt(c.getSource(), true)))
                        .then(Commands.literal("up").executes(c -> ptt(c.getSource(), false))))
                .then(Commands.literal("mic")
                        .then(Commands.literal("hand").executes(c -> mic(c.getSource(), false)))
                        .then(Commands.literal("key").executes(c -> mic(c.getSource(), true))))
                .then(Commands.literal("on").executes(c -> power(c.getSource(), true)))
                .then(Commands.literal("off").executes(c -> power(c.getSource(), false)))
                .then(Commands.literal("echo").executes(c -> echo(c.getSource()))));

        // A greedy string takes the rest of the input, spaces included, so a message needs no
        // quotes.
        d.register(Commands.literal("radio")
                .then(Commands.argument("message", StringArgumentType.greedyString())
                        .executes(c -> say(c.getSource(), StringArgumentType.getString(c, "message")))));
    }

    /**
     * Adds the same both/left/right literals under a given parent; receiver 0 is used for "main"
     * and 1 for "dual", and that index is passed straight to Data.setEar.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> ear(
            LiteralArgumentBuilder<CommandSourceStack> b, int receiver) {
        return b.then(Commands.literal("both").executes(c -> ear(c.getSource(), receiver, Data.EAR_BOTH)))
                .then(Commands.literal("left").executes(c -> ear(c.getSource(), receiver, Data.EAR_LEFT)))
                .then(Commands.literal("right").executes(c -> ear(c.getSource(), receiver, Data.EAR_RIGHT)));
    }

    /** The walkie a command applies to: held first, Curios slot, then inventory. */
    private static ItemStack held(ServerPlayer p) {
        // Main hand comes before off hand, and both hands come before the Curios slot and the
        // inventory, so a walkie in hand takes precedence even when others are carried.
        if (p.getMainHandItem().getItem() instanceof WalkieItem) return p.getMainHandItem();
        if (p.getOffhandItem().getItem() instanceof WalkieItem) return p.getOffhandItem();
        ItemStack curio = Curios.find(p, WalkieTalkies.WALKIE);
        if (curio != null) return curio;
        // Inventory slots are scanned in index order and the first walkie is returned whether it
        // is on or off.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.getItem() instanceof WalkieItem) return s;
        }
        return null;
    }

    /** Like {@link #held} but only a radio that's actually on. */
    private static ItemStack active(ServerPlayer p) {
        // Uses the same search order as held but skips radios that are off, so a switched-off
        // radio in hand does not hide a switched-on one in a Curios slot or the inventory.
        if (p.getMainHandItem().getItem() instanceof WalkieItem && Data.on(p.getMainHandItem()))
            return p.getMainHandItem();
        if (p.getOffhandItem().getItem() instanceof WalkieItem && Data.on(p.getOffhandItem()))
            return p.getOffhandItem();
        ItemStack curio = Curios.find(p, WalkieTalkies.WALKIE);
        if (curio != null && Data.on(curio)) return curio;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.getItem() instanceof WalkieItem && Data.on(s)) return s;
        }
        return null;
    }

    private static int dual(CommandSourceStack src, int f) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ItemStack it = held(p);
        if (it == null) return fail(p);
        // Positive values are wrapped into the valid band; leaving 0 unwrapped keeps it usable as
        // the off marker stored by Data.setFreq2.
        if (f > 0) f = Freq.wrap(f); // 0 turns the dual receiver off and is left as is
        Data.setFreq2(it, f);
        // The listener count is computed only when the dual receiver is being set to a frequency,
        // not when it is being turned off.
        Compat.actionBar(p, f > 0
                ? Component.translatable("walkietalkies.msg.dual",
                        Freq.format(f), String.valueOf(listeners(p, f))).withStyle(ChatFormatting.DARK_AQUA)
                : Component.translatable("walkietalkies.msg.dual_off").withStyle(ChatFormatting.GRAY));
        return 1;
    }

    private static int ear(CommandSourceStack src, int receiver, int v) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ItemStack it = held(p);
        if (it == null) return fail(p);
        // Unlike the other item setters, this one sends no confirmation back to the player.
        Data.setEar(it, receiver, v);
        return 1;
    }

    private static int ptt(CommandSourceStack src, boolean down) throws CommandSyntaxException {
        // Push-to-talk is stored in Radios by player UUID rather than on the item, so it succeeds
        // even when the player carries no walkie.
        Radios.setPtt(src.getPlayerOrException().getUUID(), down);
        return 1;
    }

    private static int mic(CommandSourceStack src, boolean key) throws CommandSyntaxException {
        // The "key" literal passes true and "hand" passes false.
        Radios.setKeyOnly(src.getPlayerOrException().getUUID(), key);
        return 1;
    }

    private static int info(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ItemStack it = held(p);
        if (it == null) return fail(p);
        int f = Data.freq(it);
        Component onOff = Component.translatable(Data.on(it)
                ? "walkietalkies.tooltip.on" : "walkietalkies.tooltip.off");
        // A configured range of zero or below is shown as unlimited.
        String range = ServerConfig.range <= 0 ? "∞" : String.valueOf(ServerConfig.range);
        p.sendSystemMessage(Component.translatable("walkietalkies.msg.info",
                Freq.format(f), onOff, String.valueOf(listeners(p, f)), range).withStyle(ChatFormatting.GREEN));
        return 1;
    }

    private static int tune(CommandSourceStack src, int f) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ItemStack it = held(p);
        if (it == null) return fail(p);
        // Applies the same wrapping to the main frequency as dual does for a positive value.
        f = Freq.wrap(f);
        Data.setFreq(it, f);
        Compat.actionBar(p, Component.translatable("walkietalkies.msg.tuned",
                Freq.format(f), String.valueOf(listeners(p, f))).withStyle(ChatFormatting.GREEN));
        return 1;
    }

    private static int power(CommandSourceStack src, boolean on) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        ItemStack it = held(p);
        if (it == null) return fail(p);
        // Switches the stack found by held, which can be a radio that is already on or one from
        // the inventory; the "on" message shows that stack's stored frequency.
        Data.setOn(it, on);
        Compat.actionBar(p, on
                ? Component.translatable("walkietalkies.msg.on", Freq.format(Data.freq(it)))
                        .withStyle(ChatFormatting.GREEN)
                : Component.translatable("walkietalkies.msg.off").withStyle(ChatFormatting.RED));
        return 1;
    }

    private static int echo(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.getPlayerOrException();
        // toggleEcho returns the state after toggling, and the chat message is chosen from that
        // value.
        boolean nowOn = Radios.toggleEcho(p.getUUID());
        p.sendSystemMessage((nowOn ? Component.translatable("walkietalkies.msg.echo_on")
                : Component.translatable("walkietalkies.msg.echo_off")).withStyle(ChatFormatting.YELLOW));
        return 1;
    }

    /** Signal strength from {@code p} to {@code q}; 0 or less means out of range. */
    private static int signal(ServerPlayer p, ServerPlayer q) {
        // Players in different levels get a distance of Double.MAX_VALUE, and ServerConfig.signal
        // decides from the same flag and the distance whether any signal remains. For example,
        // players in the same level 30 blocks apart pass same=true and dist=30.0.
        boolean same = p.level() == q.level();
        double dist = same ? Math.sqrt(p.distanceToSqr(q)) : Double.MAX_VALUE;
        return ServerConfig.signal(same, dist);
    }

    /** Online players (other than the sender) who'd pick up a call on {@code f}. */
    private static int listeners(ServerPlayer p, int f) {
        int n = 0;
        // Goes through every UUID known to Radios, skipping the sender. A player only counts when
        // they listen on f, are currently online (lookup is non-null) and have a signal strength
        // above zero.
        for (UUID id : Radios.players()) {
            if (id.equals(p.getUUID())) continue;
            if (Radios.get(id).listens(f)) {
                ServerPlayer o = server(p).getPlayerList().getPlayer(id);
                if (o != null && signal(p, o) > 0) n++;
            }
        }
        return n;
    }

    private static MinecraftServer server(ServerPlayer p) {
        // The server is reached through the player's level.
        return p.level().getServer();
    }

    /** Text chat on the active radio's frequency, garbled by signal strength. */
    private static int say(CommandSourceStack src, String msg) throws CommandSyntaxException {

        ServerPlayer p = src.getPlayerOrException();
        // When text messages are disabled in the server config, the command stops before looking
        // for a radio and returns 0.
        if (!ServerConfig.textMessages) {
            p.sendSystemMessage(Component.translatable("walkietalkies.msg.text_off")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        // Only a radio that is switched on can send; its main frequency is the one used, even if a
        // dual receiver is set.
        ItemStack it = active(p);
        if (it == null) {
            p.sendSystemMessage(Component.translatable("walkietalkies.msg.no_radio_on")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        int f = Data.freq(it);
        String name = p.getName().getString();
        // Every online player is checked. The sender always receives their own message with a
        // fixed strength of 4, whatever their range or listening state. Every other player must
        // listen on f and have a signal above zero, and each gets a copy passed through
        // Garble.apply with their own strength.
        for (ServerPlayer q : src.getServer().getPlayerList().getPlayers()) {
            boolean self = q == p;
            if (!self && !Radios.get(q.getUUID()).listens(f)) continue;
            int n = self ? 4 : signal(p, q);
            if (n <= 0) continue;
            q.sendSystemMessage(
                    Component.empty()
                            .append(Component.literal("[" + Freq.format(f) + " MHz] ")
                                    .withStyle(ChatFormatting.DARK_GREEN))
                            .append(Component.literal(name).withStyle(ChatFormatting.GREEN))
                            .append(Component.literal(": " + Garble.apply(msg, n))
                                    .withStyle(ChatFormatting.WHITE)));
        }
        return 1;
    }

    /**
     * Shared failure path for handlers that found no walkie; returning 0 marks the command as
     * unsuccessful.
     */
    private static int fail(ServerPlayer p) {
        p.sendSystemMessage(Component.translatable("walkietalkies.msg.no_radio")
                .withStyle(ChatFormatting.RED));
        return 0;
    }
}
