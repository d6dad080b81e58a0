// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api;

public interface Position {
    double getX();

    double getY();

    double getZ();
}
