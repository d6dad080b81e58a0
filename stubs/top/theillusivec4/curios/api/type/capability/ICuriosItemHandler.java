// Stand-in for the Curios API, written for this project's start and tests from the mod's calls; not the real library.
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

/** An entity's curio slots. */
public interface ICuriosItemHandler {
    /** The first worn stack of this item, in slot order then index order. */
    Optional<SlotResult> findFirstCurio(Item item);

    /** For the host. Throws IllegalArgumentException for an unknown slot or index. */
    void setStack(String slot, int index, ItemStack stack);
}
