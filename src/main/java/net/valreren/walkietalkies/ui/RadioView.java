package net.valreren.walkietalkies.ui;

import net.valreren.walkietalkies.core.Radios;

/**
 * What the HUD/mic know about one radio. `where`: 0 = elsewhere in the inventory,
 * 1 = carried in a Curios slot, 2 = offhand, 3 = mainhand.
 */
public final class RadioView {
    public final int freq;
    public final int freq2;
    public final int ear;
    public final int ear2;
    public final int where;
    public final boolean on;
    /** the radio the player right-clicked (client side only) */
    public boolean active;

    /**
     * The parameter order differs from the field order: on comes third and the ears follow it.
     */
    public RadioView(int freq, int freq2, boolean on, int ear, int ear2, int where) {
        this.freq = freq;
        this.freq2 = freq2;
        this.on = on;
        this.ear = ear;
        this.ear2 = ear2;
        this.where = where;
    }

    /** held in the main or off hand */
    public boolean inHand() {
        // Covers offhand (2) and main hand (3), but not a Curios slot (1).
        return where >= Radios.OFF_HAND;
    }
}
