// Stand-in for the Curios API, written for this project's start and tests from the mod's calls; not the real library.
package top.theillusivec4.curios.api;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Player curio slots from the data packs on the class path (curios/entities, curios/slots and the
 * curios item tags), the curio registry, the host's tick, and "curios replace".
 */
public final class CuriosApi {
    private static final Map<Item, ICurioItem> CURIOS = new ConcurrentHashMap<>();
    // Keyed by UUID so the client's copy of a player sees what the server put on, as Curios' sync would.
    private static final Map<UUID, Map<String, ItemStack[]>> WORN = new ConcurrentHashMap<>();
    private static Map<String, Integer> sizes;
    /** "slot namespace:item" for each item a slot's tag allows. */
    private static Set<String> tags;

    private CuriosApi() {}

    /** Present for players only. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        Map<String, ItemStack[]> worn = WORN.computeIfAbsent(entity.getUUID(), id -> {
            Map<String, ItemStack[]> m = new LinkedHashMap<>();
            slots().forEach((slot, size) -> {
                m.put(slot, new ItemStack[size]);
                Arrays.fill(m.get(slot), ItemStack.EMPTY);
            });
            return m;
        });
        return Optional.of(new ICuriosItemHandler() {
            public Optional<SlotResult> findFirstCurio(Item item) {
                for (Map.Entry<String, ItemStack[]> e : worn.entrySet())
                    for (int i = 0; i < e.getValue().length; i++)
                        if (e.getValue()[i].getItem() == item)
                            return Optional.of(new SlotResult(new SlotContext(e.getKey(), entity, i), e.getValue()[i]));
                return Optional.empty();
            }

            public void setStack(String slot, int index, ItemStack stack) {
                ItemStack[] s = worn.get(slot);
                if (s == null || index < 0 || index >= s.length)
                    throw new IllegalArgumentException("No curio slot " + slot + " " + index);
                s[index] = stack;
            }
        });
    }

    public static void registerCurio(Item item, ICurioItem curio) {
        CURIOS.put(item, curio);
    }

    /** For the host, once per entity tick: ticks each worn stack whose item has a registered curio. */
    public static void tick(LivingEntity entity) {
        Map<String, ItemStack[]> worn = WORN.getOrDefault(entity.getUUID(), Map.of());
        worn.forEach((slot, stacks) -> {
            for (int i = 0; i < stacks.length; i++) {
                ICurioItem curio = CURIOS.get(stacks[i].getItem());
                if (curio != null) curio.curioTick(new SlotContext(slot, entity, i), stacks[i]);
            }
        });
    }

    /** For the host, when commands are registered: "curios replace <slot> <index> <target> with <item>". */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("curios").then(Commands.literal("replace")
                .then(Commands.argument("args", StringArgumentType.greedyString())
                        .executes(c -> replace(c.getSource(), StringArgumentType.getString(c, "args"))))));
    }

    private static int replace(CommandSourceStack source, String args) throws CommandSyntaxException {
        String[] a = args.trim().split(" +");
        if (a.length != 5 || !a[3].equals("with") || !a[1].matches("\\d+"))
            throw new CommandSyntaxException("Expected: curios replace <slot> <index> <target> with <item>");
        ServerPlayer player = a[2].equals("@s") ? source.getPlayerOrException() : source.getServer().getPlayerList()
                .getPlayers().stream().filter(p -> p.getGameProfile().name().equals(a[2])).findFirst()
                .orElseThrow(() -> new CommandSyntaxException("No player was found"));
        Identifier id = Identifier.parse(a[4]);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        // The item must be in the slot's tag, as Curios' validators require.
        if (item == null || !tags.contains(a[0] + " " + id))
            throw new CommandSyntaxException("Item " + id + " is not valid for curio slot " + a[0]);
        try {
            getCuriosInventory(player).orElseThrow().setStack(a[0], Integer.parseInt(a[1]), new ItemStack(item));
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException(e.getMessage());
        }
        player.sendSystemMessage(Component.literal("Replaced curio slot " + a[0] + " " + a[1] + " of "
                + player.getGameProfile().name() + " with " + id));
        return 1;
    }

    /** Player slots with their sizes, read once; also reads which items each slot's tag allows. */
    private static synchronized Map<String, Integer> slots() {
        if (sizes != null) return sizes;
        sizes = new LinkedHashMap<>();
        tags = new HashSet<>();
        for (String text : ResourceManager.listResources("data", "curios/entities").values()) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            if (o.getAsJsonArray("entities").toString().contains("\"player\""))
                for (JsonElement e : o.getAsJsonArray("slots")) sizes.put(e.getAsString(), 1);
        }
        ResourceManager.listResources("data", "curios/slots").forEach((id, text) -> {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            if (sizes.containsKey(name(id)) && o.has("size")) sizes.put(name(id), o.get("size").getAsInt());
        });
        ResourceManager.listResources("data", "tags/item").forEach((id, text) -> {
            if (id.namespace().equals("curios"))
                for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("values"))
                    tags.add(name(id) + " " + e.getAsString());
        });
        return sizes;
    }

    /** "curios/slots/walkie_talkie.json" gives "walkie_talkie". */
    private static String name(Identifier id) {
        return id.path().substring(id.path().lastIndexOf('/') + 1).replace(".json", "");
    }
}
