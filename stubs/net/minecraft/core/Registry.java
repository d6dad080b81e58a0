// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> values = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.values.putIfAbsent(id, value) != null)
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + registry.key.location());
        return value;
    }

    /** The entry under this id, or null. */
    public T getValue(Identifier id) {
        return values.get(id);
    }
}
