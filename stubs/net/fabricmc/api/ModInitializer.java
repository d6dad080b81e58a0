// Stand-in for Fabric API, written for this project's start and tests from the mod's calls; not the real library.
package net.fabricmc.api;

/** Common entrypoint; the host calls it once at start. */
public interface ModInitializer {
    void onInitialize();
}
