// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api;

public interface VolumeCategory {
    String getId();

    String getName();

    String getDescription();

    /** 16x16 ARGB, or null. */
    int[][] getIcon();

    interface Builder {
        Builder setId(String id);

        Builder setName(String name);

        Builder setDescription(String description);

        Builder setIcon(int[][] icon);

        VolumeCategory build();
    }
}
