// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public final class CreativeModeTab {
    private final List<ItemStack> items = new ArrayList<>();

    public List<ItemStack> getDisplayItems() {
        return items;
    }

    /** Adds a stack of the item to the tab's contents. */
    public void accept(Item item) {
        items.add(new ItemStack(item));
    }

    /** Where tab contents are added while the tab is built. */
    public interface Output {
        void accept(Item item);
    }
}
