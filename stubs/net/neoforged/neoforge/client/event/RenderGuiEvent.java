// Stand-in for NeoForge, written for this project's start and tests from the mod's calls; not the real library.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.bus.api.Event;

/** Abstract: the real bus refuses listeners on abstract types, so each listener picks a phase. */
public abstract class RenderGuiEvent extends Event {
    private final GuiGraphicsExtractor graphics;

    protected RenderGuiEvent(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    public GuiGraphicsExtractor getGuiGraphics() {
        return graphics;
    }

    /** Posted on NeoForge.EVENT_BUS once per frame, after the vanilla GUI. */
    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphicsExtractor graphics) {
            super(graphics);
        }
    }
}
