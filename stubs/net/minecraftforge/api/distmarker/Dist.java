// Stand-in for Forge, written for this project's start and tests from the mod's calls; not the real library.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
