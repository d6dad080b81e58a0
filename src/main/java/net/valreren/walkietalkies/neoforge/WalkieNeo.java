/*
 * Serves as the NeoForge mod constructor. It runs common initialisation and registers the walkie
 * item under WalkieTalkies.ID when the item registry fires. It also adds the item to the tools
 * tab, registers commands on the game event bus, and sets up client wiring only on the client
 * distribution.
 */
package net.valreren.walkietalkies.neoforge;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.valreren.walkietalkies.WalkieCommands;
import net.valreren.walkietalkies.WalkieTalkies;

/** NeoForge loader entrypoint. Client half in WalkieNeoClient. */
@Mod("walkietalkies")
public final class WalkieNeo {
    public WalkieNeo(IEventBus bus) {
        WalkieTalkies.init();
        // The item instance is created inside the registry callback, so it is constructed during
        // item registration and not when the mod loads.
        bus.addListener((RegisterEvent e) -> e.register(Registries.ITEM, h ->
            h.register(WalkieTalkies.ID, WalkieTalkies.createItem())));
        bus.addListener((BuildCreativeModeTabContentsEvent e) -> {
            // Only the tools and utilities tab receives the walkie; other tabs pass through
            // untouched.
            if (e.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
                e.accept(WalkieTalkies.WALKIE);
            }
        });
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> WalkieCommands.register(e.getDispatcher()));
        // This check stops the client-only class from being loaded on a dedicated server.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            WalkieNeoClient.init(bus);
        }
    }
}
