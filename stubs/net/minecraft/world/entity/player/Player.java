// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.world.entity.player;

import java.util.UUID;
import java.util.function.BiConsumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Where chat ("chat") and action-bar ("action bar") lines go; the start prints them. */
    public static volatile BiConsumer<Player, String> display = (p, line) -> System.out.println(line);

    private final GameProfile profile;
    private final Inventory inventory;
    private boolean shiftKeyDown;

    public Player(Level level, GameProfile profile, Inventory inventory) {
        super(level, profile.id());
        this.profile = profile;
        this.inventory = inventory;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public Component getName() {
        return Component.literal(profile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        // The stub inventory never changes its selected slot, so this is always slot 0.
        return inventory.getItem(inventory.getSelectedSlot());
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public void sendSystemMessage(Component message) {
        // Hands the resolved text, prefixed "chat: ", to display, which prints it by default,
        // where the game sends the message to the player's client.
        display.accept(this, "chat: " + message.getString());
    }

    public void sendOverlayMessage(Component message) {
        display.accept(this, "action bar: " + message.getString());
    }
}
