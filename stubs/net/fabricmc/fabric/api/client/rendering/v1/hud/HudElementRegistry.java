// Stand-in for Fabric API, written for this project's start and tests from the mod's calls; not the real library.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    // Insertion order is draw order; later elements draw on top.
    private static final Map<Identifier, HudElement> ELEMENTS = Collections.synchronizedMap(new LinkedHashMap<>());

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null)
            throw new IllegalArgumentException("HUD element " + id + " is already registered");
    }

    /** For the host: draws every element in the order added, once per frame. */
    public static void renderAll(GuiGraphicsExtractor graphics, float tickDelta) {
        HudElement[] all;
        synchronized (ELEMENTS) {
            all = ELEMENTS.values().toArray(new HudElement[0]);
        }
        for (HudElement e : all) e.render(graphics, tickDelta);
    }
}
