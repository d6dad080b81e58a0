package net.valreren.walkietalkies;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.valreren.walkietalkies.compat.Curios;
import net.valreren.walkietalkies.core.ServerConfig;
import net.valreren.walkietalkies.item.WalkieItem;
import net.valreren.walkietalkies.voice.WalkiePlugin;

/**
 * Common entry point — contains no client-only code.
 * Server settings live in {@link net.valreren.walkietalkies.core.ServerConfig}.
 */
public final class WalkieTalkies {
    public static final String MODID = "walkietalkies";
    public static final Identifier ID = Identifier.fromNamespaceAndPath(MODID, "walkie_talkie");

    /**
     * Null until createItem runs. The Curios hook reads it later, when the server starts.
     */
    public static Item WALKIE;

    private WalkieTalkies() {}

    /** Common setup. */
    public static void init() {
        // Loaded first so ServerConfig values are set before commands or the plugin read them.
        ServerConfig.load();
        // Curios hook, registered once the server has started, so the walkie
        // also works from a Curios slot.
        WalkiePlugin.serverStarted = () ->
                Curios.register(WALKIE, WalkieItem::curioTick);
    }

    /** Builds the walkie item and stores it in {@link #WALKIE}. */
    public static Item createItem() {
        // Each stack holds one walkie, so per-radio settings written through Data apply to exactly
        // one item.
        WALKIE = new WalkieItem(new Item.Properties()
                .stacksTo(1)
                // the item's registry key
                .setId(ResourceKey.create(Registries.ITEM, ID)));
        return WALKIE;
    }
}
