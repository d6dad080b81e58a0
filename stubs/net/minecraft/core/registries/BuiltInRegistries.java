// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
}
