// Stand-in for Forge, written for this project's start and tests from the mod's calls; not the real library.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.bus.BusGroup;

/** What the host passes to a mod's constructor: one per mod, with its own bus group. */
public final class FMLJavaModLoadingContext {
    private final BusGroup modBusGroup = new BusGroup();

    public FMLJavaModLoadingContext() {}

    public BusGroup getModBusGroup() {
        return modBusGroup;
    }
}
