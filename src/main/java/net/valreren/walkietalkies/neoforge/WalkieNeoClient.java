/*
 * Wires the client side: it initialises ClientBridge, registers the push-to-talk and open keys on
 * the mod bus, and forwards the end of each client tick and each GUI render to ClientBridge.
 */
package net.valreren.walkietalkies.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.valreren.walkietalkies.client.ClientBridge;
import net.valreren.walkietalkies.client.Keys;

/** Client-only NeoForge wiring (bridges, keys, HUD), kept in a separate class. */
final class WalkieNeoClient {
    private WalkieNeoClient() {}

    static void init(IEventBus bus) {
        // The bridge is set up before any listener can call tick or renderHud.
        ClientBridge.init();
        bus.addListener((RegisterKeyMappingsEvent e) -> {
            e.register(Keys.PTT);
            e.register(Keys.OPEN);
        });
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) ->
            ClientBridge.tick());
        // The Post render event runs after the normal GUI has drawn, so the HUD draws on top of
        // it.
        NeoForge.EVENT_BUS.addListener((RenderGuiEvent.Post e) ->
            ClientBridge.renderHud(e.getGuiGraphics()));
    }
}
