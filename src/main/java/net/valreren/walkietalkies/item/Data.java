/*
 * Reads and writes a walkie's settings as int entries in an item stack's custom data component.
 * Getters fall back to a default when the component or key is missing, and they replace
 * out-of-range values. Setters store values as given, so validation happens only on read. Power is
 * stored as 1 or 0.
 */
package net.valreren.walkietalkies.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.valreren.walkietalkies.core.Freq;

/**
 * Walkie state, all in the stack's CUSTOM_DATA.
 * Freq2 of 0 means "no second channel", EAR = left/right/both.
 */
public final class Data {
    private Data() {}

    private static final String FREQ = "WalkieFreq";
    private static final String ON = "WalkieOn";
    private static final String FREQ2 = "WalkieFreq2";
    private static final String EAR = "WalkieEar";
    private static final String EAR2 = "WalkieEar2";

    public static final int EAR_BOTH = 0;
    public static final int EAR_LEFT = 1;
    public static final int EAR_RIGHT = 2;

    public static int freq(ItemStack stack) {
        int f = getInt(stack, FREQ, Freq.DEFAULT);
        // A stored frequency that fails Freq.valid reads as Freq.DEFAULT rather than the bad
        // value.
        return Freq.valid(f) ? f : Freq.DEFAULT;
    }

    public static int freq2(ItemStack stack) {
        int f = getInt(stack, FREQ2, 0);
        // An invalid second frequency reads as 0, the "no second channel" value, which is why
        // callers test for a value above zero.
        return Freq.valid(f) ? f : 0;
    }

    /** receiver: 0 = first channel, else second */
    public static int ear(ItemStack stack, int receiver) {
        int e = getInt(stack, receiver == 0 ? EAR : EAR2, EAR_BOTH);
        // Anything outside 0..2 collapses to EAR_BOTH; for example, a stored 5 reads as 0.
        return (e < EAR_BOTH || e > EAR_RIGHT) ? EAR_BOTH : e;
    }

    public static boolean on(ItemStack stack) {
        // A missing key defaults to 1, so a fresh stack reads as switched on.
        return getInt(stack, ON, 1) != 0;
    }

    public static void setFreq(ItemStack stack, int freq) {
        putInt(stack, FREQ, freq);
    }

    public static void setFreq2(ItemStack stack, int freq) {
        putInt(stack, FREQ2, freq);
    }

    public static void setEar(ItemStack stack, int receiver, int ear) {
        putInt(stack, receiver == 0 ? EAR : EAR2, ear);
    }

    public static void setOn(ItemStack stack, boolean on) {
        putInt(stack, ON, on ? 1 : 0);
    }

    private static int getInt(ItemStack stack, String key, int dflt) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // copyTag returns a copy, so reading never changes the stack.
        return cd == null ? dflt : cd.copyTag().getIntOr(key, dflt);
    }

    private static void putInt(ItemStack stack, String key, int value) {
        // CustomData.update applies the change to a copy of the tag and sets the component back on
        // the stack, creating it if it is absent.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(key, value));
    }
}
