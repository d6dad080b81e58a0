// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** "ns:path", or "path" in the minecraft namespace. */
    public static Identifier parse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, i), id.substring(i + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
