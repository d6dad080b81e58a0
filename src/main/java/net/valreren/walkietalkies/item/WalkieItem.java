/*
 * Implements the walkie item. A sneaking use-click toggles power and a plain use-click opens the
 * tuner. Inventory ticks and Curios ticks report each carried walkie's frequencies, power and
 * location to Radios. The tooltip is built from Data. Client-only effects go through three static
 * hooks that do nothing, or return "B", until client code replaces them. Power is only written on
 * the server, while the client side of the same click just plays the sound for the predicted new
 * state.
 */
package net.valreren.walkietalkies.item;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.valreren.walkietalkies.Compat;
import net.valreren.walkietalkies.core.Freq;
import net.valreren.walkietalkies.core.Radios;

/** Walkie-talkie item: right click = open tuner, shift + right click = power toggle. */
public class WalkieItem extends Item {

    /** client: open the tuner on hand */
    public static Consumer<InteractionHand> openTuner = h -> {};
    /** client: power changed, for the sound */
    public static Consumer<Boolean> powerSound = on -> {};
    /** shown key in tooltip, client */
    public static Supplier<String> pttKey = () -> "B";

    public WalkieItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Returns SUCCESS on both sides, whichever branch click took.
        click(level, player, hand);
        return InteractionResult.SUCCESS;
    }

    private static void click(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        boolean client = Compat.clientSide(level);
        if (player.isShiftKeyDown()) {
            // The new state is the flip of what the stack holds now, so the client's sound matches
            // the value the server writes.
            boolean on = !Data.on(stack);
            if (client) {
                powerSound.accept(on);
            } else {
                Data.setOn(stack, on);
                Compat.actionBar(player, on
                    ? Component.translatable("walkietalkies.msg.on", Freq.format(Data.freq(stack))).withStyle(ChatFormatting.GREEN)
                    : Component.translatable("walkietalkies.msg.off").withStyle(ChatFormatting.RED));
            }
        } else if (client) {
            // A plain click does nothing on the server, because the tuner is purely client-side.
            openTuner.accept(hand);
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        // The ServerLevel parameter means this report path runs only on the server.
        report(stack, level, entity);
    }

    private static void report(ItemStack stack, Level level, Entity entity) {
        if (!(entity instanceof Player p)) return;
        // Identity comparison tells which exact stack this is; the main hand is checked first, and
        // anything not held counts as INVENTORY.
        int where = p.getMainHandItem() == stack ? Radios.MAIN_HAND : (p.getOffhandItem() == stack ? Radios.OFF_HAND : Radios.INVENTORY);
        // Reports run on every tick with the game time, and the frequencies are already sanitised
        // by Data.
        Radios.report(p.getUUID(), level.getGameTime(), Data.freq(stack), Data.freq2(stack), Data.on(stack), where);
    }

    /** ticks a walkie worn in a Curios slot */
    public static void curioTick(LivingEntity entity, ItemStack stack) {
        // Only players report, and only on the server, with the location fixed to CURIOS.
        if (entity instanceof Player p && !Compat.clientSide(p.level())) {
            Radios.report(p.getUUID(), p.level().getGameTime(), Data.freq(stack), Data.freq2(stack), Data.on(stack), Radios.CURIOS);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip(stack, tooltip);
    }

    private static void tooltip(ItemStack stack, Consumer<Component> tooltip) {
        boolean on = Data.on(stack);
        tooltip.accept(Component.translatable("walkietalkies.tooltip.freq", Freq.format(Data.freq(stack)))
            .withStyle(ChatFormatting.GREEN));
        int f2 = Data.freq2(stack);
        // The second-channel line appears only when a second frequency is set.
        if (f2 > 0) {
            tooltip.accept(Component.translatable("walkietalkies.tooltip.freq2", Freq.format(f2))
                .withStyle(ChatFormatting.DARK_AQUA));
        }
        tooltip.accept(Component.translatable(on ? "walkietalkies.tooltip.on" : "walkietalkies.tooltip.off")
            .withStyle(on ? ChatFormatting.DARK_GREEN : ChatFormatting.RED));
        tooltip.accept(Component.translatable("walkietalkies.tooltip.use").withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("walkietalkies.tooltip.sneak").withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("walkietalkies.tooltip.talk").withStyle(ChatFormatting.GRAY));
        // The key name is fetched each time the tooltip is built, so a rebound key shows up right
        // away.
        tooltip.accept(Component.translatable("walkietalkies.tooltip.ptt", pttKey.get()).withStyle(ChatFormatting.GRAY));
    }
}
