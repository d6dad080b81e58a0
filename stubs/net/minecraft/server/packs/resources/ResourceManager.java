// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/** Reads the packs on the class path: folders and jars holding assets/ or data/. */
public final class ResourceManager {
    private ResourceManager() {}

    /**
     * Every file under {type}/{namespace}/{path}/, keyed by namespace and its path below
     * {type}/{namespace}/, with its text.
     */
    public static Map<Identifier, String> listResources(String type, String path) {
        Map<Identifier, String> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(type))) {
                String u = url.getPath();
                try (FileSystem jar = url.getProtocol().equals("jar")
                        ? FileSystems.newFileSystem(Paths.get(new java.net.URI(u.substring(0, u.indexOf('!'))))) : null) {
                    Path root = jar == null ? Paths.get(url.toURI()) : jar.getPath(type);
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path f : files.filter(Files::isRegularFile).toList()) {
                            Path rel = root.relativize(f);
                            String ns = rel.getName(0).toString();
                            String sub = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                            if (sub.startsWith(path + "/"))
                                out.put(Identifier.fromNamespaceAndPath(ns, sub), Files.readString(f, StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("resources unreadable: " + e);
        }
        return out;
    }
}
