// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public final class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }
}
