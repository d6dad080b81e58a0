// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/** Interned as in the game, so keys compare with ==. */
public final class ResourceKey<T> {
    /**
     * Keys stay in this map for good, unlike the game, whose interning map holds its keys weakly
     * and keys them by the pair of registry and location rather than a joined string.
     */
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");

    private final Identifier registry;
    private final Identifier location;

    private ResourceKey(Identifier registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry.location + "/" + location,
                k -> new ResourceKey<>(registry.location, location));
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return (ResourceKey<Registry<T>>) VALUES.computeIfAbsent(ROOT + "/" + location,
                k -> new ResourceKey<>(ROOT, location));
    }

    public Identifier location() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
