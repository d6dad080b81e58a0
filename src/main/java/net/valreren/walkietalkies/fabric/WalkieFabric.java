/*
 * Registers the mod's common content on startup. It first runs WalkieTalkies.init, then registers
 * the item from createItem under WalkieTalkies.ID. It then adds WalkieTalkies.WALKIE to the
 * vanilla Tools and Utilities creative tab and hooks WalkieCommands into command registration.
 */
package net.valreren.walkietalkies.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.valreren.walkietalkies.WalkieCommands;
import net.valreren.walkietalkies.WalkieTalkies;

public final class WalkieFabric implements ModInitializer {
    /**
     * withDefaultNamespace puts this key in the vanilla minecraft namespace, so it targets the
     * existing tab rather than creating a mod tab.
     */
    private static final ResourceKey<CreativeModeTab> TOOLS = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.withDefaultNamespace("tools_and_utilities")
    );

    /**
     * Fabric calls this once at load, on both client and server, before any command or creative
     * tab event fires.
     */
    @Override
    public void onInitialize() {
        // Common init
        WalkieTalkies.init();

        // Register item
        Registry.register(BuiltInRegistries.ITEM, WalkieTalkies.ID, WalkieTalkies.createItem());

        // Add to vanilla Tools tab
        CreativeModeTabEvents.modifyOutputEvent(TOOLS)
                .register(output -> output.accept(WalkieTalkies.WALKIE));

        // Commands
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, environment) -> {
            // The build context and environment are ignored, so the same commands are registered
            // in every environment.
            WalkieCommands.register(dispatcher);
        });
    }
}
