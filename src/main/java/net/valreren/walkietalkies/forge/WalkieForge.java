/*
 * Wires the shared walkie-talkie setup into Forge's event buses when the mod is constructed. It
 * registers the item under WalkieTalkies.ID, adds WalkieTalkies.WALKIE to the tools tab and
 * registers commands with the server's dispatcher, and on the client alone hands the mod bus group
 * to client setup.
 */
package net.valreren.walkietalkies.forge;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;
import net.valreren.walkietalkies.WalkieCommands;
import net.valreren.walkietalkies.WalkieTalkies;

@Mod("walkietalkies")
public final class WalkieForge {
    public WalkieForge(FMLJavaModLoadingContext context) {
        BusGroup bus = context.getModBusGroup();
        WalkieTalkies.init();

        // The item is built inside the callback, so createItem runs only when Forge fires the item
        // registry event, not at construction.
        RegisterEvent.getBus(bus).addListener((RegisterEvent event) ->
                event.register(Registries.ITEM, helper -> helper.register(WalkieTalkies.ID, WalkieTalkies.createItem())));

        BuildCreativeModeTabContentsEvent.BUS.addListener(event -> {
            // Every other tab's event passes through unchanged.
            if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
                event.accept(WalkieTalkies.WALKIE);
            }
        });

        RegisterCommandsEvent.BUS.addListener(event -> WalkieCommands.register(event.getDispatcher()));

        // Keeping this behind the distribution check means a dedicated server never calls
        // WalkieForgeClient.init.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            WalkieForgeClient.init(bus);
        }
    }
}
