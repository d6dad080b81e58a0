// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Integer entries only: all the mod stores. */
public final class CompoundTag {
    private final Map<String, Integer> ints = new HashMap<>();

    public int getIntOr(String key, int fallback) {
        return ints.getOrDefault(key, fallback);
    }

    public void putInt(String key, int value) {
        ints.put(key, value);
    }

    public CompoundTag copy() {
        CompoundTag t = new CompoundTag();
        t.ints.putAll(ints);
        return t;
    }

    @Override
    public String toString() {
        return ints.toString();
    }
}
