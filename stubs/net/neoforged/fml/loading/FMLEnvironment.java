// Stand-in for NeoForge, written for this project's start and tests from the mod's calls; not the real library.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static volatile Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}

    public static Dist getDist() {
        return dist;
    }

    /** For the host: a dedicated server sets this before loading the mod. */
    public static void setDist(Dist value) {
        dist = value;
    }
}
