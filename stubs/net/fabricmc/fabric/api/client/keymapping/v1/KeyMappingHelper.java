// Stand-in for Fabric API, written for this project's start and tests from the mod's calls; not the real library.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    /** Adds the key to the game's options, where the controls list and the host find it. */
    public static KeyMapping registerKeyMapping(KeyMapping key) {
        Minecraft.getInstance().options.keyMappings.add(key);
        return key;
    }
}
