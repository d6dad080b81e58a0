// Stand-in for NeoForge, written for this project's start and tests from the mod's calls; not the real library.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus once at client start, before saved bindings are read. */
public class RegisterKeyMappingsEvent extends Event {
    public RegisterKeyMappingsEvent() {}

    public void register(KeyMapping key) {
        Minecraft.getInstance().options.keyMappings.add(key);
    }
}
