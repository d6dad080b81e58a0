// Stand-in for the Curios API, written for this project's start and tests from the mod's calls; not the real library.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Which slot a curio sits in and who wears it; public, as the mod reads entity() by reflection. */
public record SlotContext(String identifier, LivingEntity entity, int index) {
}
