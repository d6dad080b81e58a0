// Stand-in for the Curios API, written for this project's start and tests from the mod's calls; not the real library.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A worn stack and its slot; public, as the mod reads stack() by reflection. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
