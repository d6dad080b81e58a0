// Stand-in for Fabric API, written for this project's start and tests from the mod's calls; not the real library.
package net.fabricmc.api;

/** Client entrypoint; the host calls it after every ModInitializer. */
public interface ClientModInitializer {
    void onInitializeClient();
}
