// Stand-in for the Curios API, written for this project's start and tests from the mod's calls; not the real library.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/** Behaviour of an item while worn; registered per item with CuriosApi.registerCurio. */
public interface ICurioItem {
    /** Called every tick the stack is worn. */
    default void curioTick(SlotContext slotContext, ItemStack stack) {}
}
