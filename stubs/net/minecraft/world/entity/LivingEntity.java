// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }
}
