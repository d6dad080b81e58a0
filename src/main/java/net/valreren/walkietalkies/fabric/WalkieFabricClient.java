/*
 * Client-only entry point that sets up ClientBridge and registers the PTT and OPEN key mappings.
 * It also hooks ClientBridge.tick to the end of every client tick and ClientBridge.renderHud to
 * HUD rendering.
 */
package net.valreren.walkietalkies.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.valreren.walkietalkies.WalkieTalkies;
import net.valreren.walkietalkies.client.ClientBridge;
import net.valreren.walkietalkies.client.Keys;

public final class WalkieFabricClient implements ClientModInitializer {
    /**
     * ClientBridge.init runs first, so it is set up before the tick or HUD callbacks registered
     * below can call into it.
     */
    @Override
    public void onInitializeClient() {
        // Core client wiring
        ClientBridge.init();

        // Register keys
        KeyMappingHelper.registerKeyMapping(Keys.PTT);
        // addLast below puts the HUD element after all other registered layers, so it draws on
        // top, and the tick argument is unused.
        KeyMappingHelper.registerKeyMapping(Keys.OPEN);

        // Per-tick client update
        ClientTickEvents.END_CLIENT_TICK.register(mc -> ClientBridge.tick());

        // HUD element
        HudElementRegistry.addLast(WalkieTalkies.ID, (graphics, tick) -> ClientBridge.renderHud(graphics));
    }
}
