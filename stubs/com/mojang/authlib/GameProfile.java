// Stand-in for Minecraft (authlib), written for this project's start and tests from the mod's calls; not the game.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
