// Stand-in for NeoForge, written for this project's start and tests from the mod's calls; not the real library.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    private NeoForge() {}

    /** The game bus (commands, ticks, GUI), apart from each mod's own bus. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
