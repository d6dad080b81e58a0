package net.valreren.walkietalkies;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Version-specific calls kept in one place so the rest of the mod
 * doesn't depend on them directly.
 */
public final class Compat {
    /**
     * Static helpers only; never instantiated.
     */
    private Compat() {}

    /** true when the level is a client-side level. */
    public static boolean clientSide(Level level) {
        return level.isClientSide();
    }

    /** An action-bar hint (the line above the hotbar). */
    public static void actionBar(Player player, Component msg) {
        // Overlay text replaces the previous hint instead of adding chat lines.
        player.sendOverlayMessage(msg);
    }
}
