// Stand-in for Forge, written for this project's start and tests from the mod's calls; not the real library.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Only the chat overlay pass, the one the mod draws in. */
public final class CustomizeGuiOverlayEvent {
    private CustomizeGuiOverlayEvent() {}

    /** Posted by the host once per frame, late in the GUI pass. */
    public static final class Chat {
        public static final EventBus<Chat> BUS = EventBus.create(Chat.class);

        private final GuiGraphicsExtractor graphics;

        public Chat(GuiGraphicsExtractor graphics) {
            this.graphics = graphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return graphics;
        }
    }
}
