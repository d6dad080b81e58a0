/*
 * Client-side wiring that initializes ClientBridge, registers the Keys.PTT and Keys.OPEN mappings,
 * and forwards each client tick and chat overlay render to ClientBridge.
 */
package net.valreren.walkietalkies.forge;

import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.valreren.walkietalkies.client.ClientBridge;
import net.valreren.walkietalkies.client.Keys;

final class WalkieForgeClient {
    private WalkieForgeClient() {
    }

    static void init(BusGroup bus) {
        ClientBridge.init();

        RegisterKeyMappingsEvent.BUS.addListener(event -> {
            event.register(Keys.PTT);
            event.register(Keys.OPEN);
        });

        // Listening to the Post phase runs ClientBridge.tick after the game's own client tick
        // work.
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> ClientBridge.tick());
        CustomizeGuiOverlayEvent.Chat.BUS.addListener(event -> ClientBridge.renderHud(event.getGuiGraphics()));
    }
}
