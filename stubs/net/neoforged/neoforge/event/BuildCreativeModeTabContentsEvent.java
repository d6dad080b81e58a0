// Stand-in for NeoForge, written for this project's start and tests from the mod's calls; not the real library.
package net.neoforged.neoforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus once per creative tab while its contents are built. */
public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> key;
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> key, CreativeModeTab tab) {
        this.key = key;
        this.tab = tab;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return key;
    }

    public void accept(Item item) {
        tab.accept(item);
    }
}
