// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class Registries {
    private Registries() {}

    public static final ResourceKey<Registry<Item>> ITEM =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("item"));
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("creative_mode_tab"));
}
