// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** Laid out as in the game: 0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand. */
public final class Inventory {
    public static final int SLOT_OFFHAND = 40;

    private final ItemStack[] items = new ItemStack[41];
    /** The start keeps the first hotbar slot selected. */
    private final int selected = 0;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack == null ? ItemStack.EMPTY : stack;
    }

    public int getSelectedSlot() {
        return selected;
    }
}
