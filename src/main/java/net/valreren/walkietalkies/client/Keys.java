package net.valreren.walkietalkies.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class Keys {
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("walkietalkies", "main"));

    private static final InputConstants.Type TYPE = InputConstants.Type.KEYBOARD;
    // GLFW key codes, which the game hands to key mappings.
    private static final int KEY_B = 66;
    private static final int KEY_Y = 89;

    /**
     * Default keys are B and Y. Both can be rebound.
     */
    public static final KeyMapping PTT = new KeyMapping("key.walkietalkies.ptt", TYPE, KEY_B, CATEGORY);
    public static final KeyMapping OPEN = new KeyMapping("key.walkietalkies.open", TYPE, KEY_Y, CATEGORY);

    private Keys() {
    }

    /** Display name of the PTT key for on-screen hints, e.g. "B". */
    public static String pttName() {
        // Follows the current binding, so a rebind changes the HUD hint.
        return PTT.getTranslatedKeyMessage().getString();
    }
}
