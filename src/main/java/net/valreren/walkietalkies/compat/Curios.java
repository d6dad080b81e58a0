package net.valreren.walkietalkies.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.valreren.walkietalkies.voice.ClientVoice;

/**
 * Optional integration with Curios API. If the mod is present, walkie-talkies can be
 * worn in a curios slot.
 *
 * Everything is reached via reflection and only once {@link #present()} is true,
 * so the mod also runs on installs without Curios.
 */
public final class Curios {

    /**
     * Only ever passed to Class.forName, so the class can load without Curios on the classpath.
     */
    private static final String API = "top.theillusivec4.curios.api.CuriosApi";

    private static volatile boolean registered;
    private static volatile boolean failed;

    // Loose Method fields so there are no direct references to the Curios types.
    private static Method inventory;
    private static Method findFirst;

    private Curios() {}

    /** Is Curios installed and its API reachable? */
    public static boolean present() {
        // A failed lookup is remembered, so the class lookup is not repeated on every call.
        if (failed) return false;
        // A non-null method handle means an earlier lookup succeeded.
        if (inventory != null) return true;
        try {
            Class<?> api = Class.forName(API);
            inventory = api.getMethod("getCuriosInventory", LivingEntity.class);
            Class<?> handler = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
            findFirst = handler.getMethod("findFirstCurio", Item.class);
            return true;
        } catch (Throwable t) {
            failed = true;
            return false;
        }
    }

    /**
     * Registers walkie-talkies as curios. The tick callback gets the wearer and the
     * stack on every curio tick.
     */
    public static synchronized void register(Item item, BiConsumer<LivingEntity, ItemStack> tick) {
        // The flag is set before the attempt, so a registration that throws is never tried again.
        if (registered || !present()) return;
        registered = true;
        try {
            Class<?> curioItem = Class.forName("top.theillusivec4.curios.api.type.capability.ICurioItem");
            // A dynamic proxy implements ICurioItem at runtime, so this class never links against
            // the Curios type.
            InvocationHandler h = (proxy, m, args) -> {
                if (m.getName().equals("curioTick") && args != null && args.length == 2
                        && args[1] instanceof ItemStack) {
                    // The first curioTick argument is read only through its entity() accessor; a
                    // non-living entity is skipped.
                    Object entity = args[0].getClass().getMethod("entity").invoke(args[0]);
                    if (entity instanceof LivingEntity le) tick.accept(le, (ItemStack) args[1]);
                    return null;
                }
                // Default interface methods keep their own implementation rather than falling
                // through to null.
                if (m.isDefault()) return InvocationHandler.invokeDefault(proxy, m, args);
                // Object methods reach the handler too; identity-based hashCode and equals keep
                // the proxy usable as a map key.
                return switch (m.getName()) {
                    case "toString" -> "Walkie-Talkies curio";
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> null;
                };
            };
            Object curio = Proxy.newProxyInstance(Curios.class.getClassLoader(),
                    new Class<?>[]{curioItem}, h);
            Class.forName(API).getMethod("registerCurio", Item.class, curioItem)
                    .invoke(null, item, curio);
            ClientVoice.LOG.info("[Walkie-Talkies] Curios found: walkie-talkie slot ready");
        } catch (Throwable t) {
            ClientVoice.LOG.warn("[Walkie-Talkies] Curios found but the walkie-talkie slot could not be set up: {}", t.toString());
        }
    }

    /** The walkie-talkie worn in the player's Curios slot, or null. */
    public static ItemStack find(Player player, Item item) {
        if (!present()) return null;
        try {
            // Both steps may come back wrapped; unwrap turns an empty result into null.
            Object inv = unwrap(inventory.invoke(null, player));
            if (inv == null) return null;
            Object slot = unwrap(findFirst.invoke(inv, item));
            if (slot == null) return null;
            Object stack = slot.getClass().getMethod("stack").invoke(slot);
            return stack instanceof ItemStack s && !s.isEmpty() ? s : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Curios returns inventories/slots as Optional or as an object whose resolve() yields an Optional. */
    private static Object unwrap(Object o) throws ReflectiveOperationException {
        if (o == null) return null;
        if (o instanceof Optional<?> opt) return opt.orElse(null);
        // Without a resolve() method this throws; find() turns that into null.
        Object resolved = o.getClass().getMethod("resolve").invoke(o);
        return resolved instanceof Optional<?> opt ? opt.orElse(null) : null;
    }
}
