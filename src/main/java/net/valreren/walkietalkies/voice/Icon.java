package net.valreren.walkietalkies.voice;

/** Icons handed to voice chat. */
public final class Icon {
    private Icon() {}

    /** 16x16 ARGB icon of the volume category; a transparent placeholder for now. */
    public static final int[][] WALKIE = new int[16][16];
}
