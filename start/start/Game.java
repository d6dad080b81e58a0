// The start: a short host that loads the mod as Fabric, Forge or NeoForge does, on the stand-ins
// in stubs/, with a small game world that a user types into. Not part of the mod.
package start;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Hosts the server with two players, Steve's client, a Voice and the loop thread. Input lines
 * reach it through run, which queues them for the loop thread and hands back every line printed
 * meanwhile.
 */
public final class Game {
    /**
     * Used to look up the registered item after loading and to build the stacks for join and give.
     */
    private static final Identifier WALKIE = Identifier.fromNamespaceAndPath("walkietalkies", "walkie_talkie");
    /**
     * The Curios slot that "give/clear <player> curios" writes into.
     */
    private static final String CURIO_SLOT = "walkie_talkie";
    /** GLFW key codes, as the game hands them to a screen. */
    private static final Map<String, Integer> KEYS = Map.of("enter", 257, "escape", 256, "backspace", 259,
            "tab", 258, "right", 262, "left", 263, "down", 264, "up", 265);

    final String loader;
    final MinecraftServer server = new MinecraftServer();
    final Minecraft mc = Minecraft.getInstance();
    final Voice voice;
    /**
     * Insertion order keeps tools_and_utilities before ingredients in the "tab" listing.
     */
    final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> tabs = new LinkedHashMap<>();
    ServerPlayer steve, alex;
    /**
     * Both hooks start as no-ops; load swaps in the loader's client tick event and HUD render.
     */
    private Runnable clientTick = () -> {};
    private Consumer<GuiGraphicsExtractor> hud = g -> {};
    /**
     * Input work handed from run's caller to the loop thread, so game state is only changed
     * between ticks on that one thread.
     */
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    /**
     * Every printed line; run returns the slice added during its call.
     */
    private final List<String> out = new ArrayList<>();
    private final PrintStream console;
    /**
     * Volatile because stop sets it from another thread while loop reads it.
     */
    private volatile boolean running = true;
    /**
     * The last screen reported, compared by identity in screenChanged.
     */
    private Screen shown;
    /**
     * The last click position, reused by scroll and by screen rendering.
     */
    private double mouseX, mouseY;

    private Game(String loader) {
        this.loader = loader;
        // The real stdout is kept before it is replaced, so print can write to it without feeding
        // back into the capture.
        console = System.out;
        // Everything printed, the mod's log included, is kept so a run can hand back its lines.
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            // Synchronized so writes from several threads cannot mix inside one line.
            @Override
            public synchronized void write(int b) {
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                print(line.toString(StandardCharsets.UTF_8));
                line.reset();
            }
        }, true, StandardCharsets.UTF_8));
        // Messages to a player print with the player's name in brackets, giving the "[Steve] chat:
        // …" lines the tests match.
        Player.display = (p, line) -> print("[" + p.getGameProfile().name() + "] " + line);
        // Built last because Voice takes this Game.
        voice = new Voice(this);
    }

    public static void main(String[] args) throws Exception {
        // The loader comes from the first argument and defaults to fabric; lines are run until end
        // of input or a "quit" line.
        Game game = start(args.length > 0 ? args[0] : "fabric");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) game.run(line);
        game.stop();
        // Ends the JVM regardless of any other live thread.
        System.exit(0);
    }

    /** Loads the mod on the loader named, builds the world and starts ticking. */
    public static Game start(String loader) throws Exception {
        // Sends slf4j's simple logger to standard output, which the Game constructor captures.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        // NeoForge's bus logs through Log4j, whose own simple logger needs no setup.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Game g = new Game(loader);
        // Loading runs on the caller's thread and finishes before the first tick.
        g.load();
        Thread t = new Thread(g::loop, "Server thread");
        // A daemon thread, so the loop never keeps the JVM alive on its own.
        t.setDaemon(true);
        t.start();
        return g;
    }

    public void stop() {
        // The loop sees the flag at its next pass, at most about one tick later.
        running = false;
    }

    /**
     * Synchronized with run's reads of out, since the loop thread and callers both print.
     */
    synchronized void print(String line) {
        out.add(line);
        console.println(line);
    }

    /** Runs one input line on the game thread and gives back what it printed. */
    public List<String> run(String line) {
        int from;
        synchronized (this) {
            // Lines printed from here on, including those from ticks during a wait, belong to this
            // call.
            from = out.size();
        }
        // Splitting on runs of whitespace; an empty line leaves w[0] empty and does nothing.
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].equals("wait")) {
                // The sleep happens on the caller's thread while the loop keeps ticking, so "wait
                // 3" is about three ticks.
                Thread.sleep(50L * Integer.parseInt(w[1]));
            } else if (!w[0].isEmpty()) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                // Other input runs on the loop thread between ticks, and the caller blocks until
                // it completes.
                tasks.add(() -> {
                    try {
                        input(line.trim(), w);
                        // Checked right away so an opened or closed screen is reported inside this
                        // call's output.
                        screenChanged();
                    } catch (Exception e) {
                        print("error: " + e);
                    }
                    // Completed even after an error, so the caller never hangs.
                    done.complete(null);
                });
                done.get();
            }
        } catch (Exception e) {
            print("error: " + e);
        }
        synchronized (this) {
            // A copy, because out keeps growing after the call returns.
            return new ArrayList<>(out.subList(from, out.size()));
        }
    }

    // ---------------------------------------------------------------
    // Loading, as each loader does.

    private void load() throws Exception {
        // Two vanilla-namespace tabs are enough to show which one the item lands in.
        for (String t : new String[] {"tools_and_utilities", "ingredients"})
            tabs.put(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(t)), new CreativeModeTab());
        CommandDispatcher<CommandSourceStack> commands = server.getCommands().getDispatcher();
        List<VoicechatPlugin> plugins = new ArrayList<>();
        switch (loader) {
            case "fabric" -> {
                // Fabric: entrypoints listed in fabric.mod.json are built with no-arg
                // constructors; main initializers run before client ones, and voicechat entries
                // are collected as plugins.
                JsonObject entry = JsonParser.parseString(resource("fabric.mod.json")).getAsJsonObject()
                        .getAsJsonObject("entrypoints");
                for (Object o : entrypoints(entry, "main")) ((ModInitializer) o).onInitialize();
                for (Object o : entrypoints(entry, "client")) ((ClientModInitializer) o).onInitializeClient();
                for (Object o : entrypoints(entry, "voicechat")) plugins.add((VoicechatPlugin) o);
                // Each tab's output event is fired with the tab itself as the sink for the items
                // added.
                tabs.forEach((key, tab) -> CreativeModeTabEvents.modifyOutputEvent(key).invoker()
                        .modifyOutput(tab::accept));
                CommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext(),
                        Commands.CommandSelection.INTEGRATED);
                clientTick = () -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
                hud = g -> HudElementRegistry.renderAll(g, 1f);
            }
            case "forge" -> {
                // Forge: the @Mod class from the jar holding mods.toml is built with the loading
                // context. Item registration, tab contents, commands and key mappings are then
                // posted in that order.
                var context = new net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext();
                List<Class<?>> classes = classes("META-INF/mods.toml");
                modClass(classes, "META-INF/mods.toml", net.minecraftforge.fml.common.Mod.class)
                        .getConstructor(context.getClass()).newInstance(context);
                plugins.addAll(voicePlugins(classes));
                net.minecraftforge.registries.RegisterEvent.getBus(context.getModBusGroup())
                        .post(new net.minecraftforge.registries.RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
                tabs.forEach((key, tab) -> net.minecraftforge.event.BuildCreativeModeTabContentsEvent.BUS
                        .post(new net.minecraftforge.event.BuildCreativeModeTabContentsEvent(key, tab)));
                net.minecraftforge.event.RegisterCommandsEvent.BUS
                        .post(new net.minecraftforge.event.RegisterCommandsEvent(commands));
                net.minecraftforge.client.event.RegisterKeyMappingsEvent.BUS
                        .post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent());
                clientTick = () -> net.minecraftforge.event.TickEvent.ClientTickEvent.Post.BUS
                        .post(new net.minecraftforge.event.TickEvent.ClientTickEvent.Post());
                hud = g -> net.minecraftforge.client.event.CustomizeGuiOverlayEvent.Chat.BUS
                        .post(new net.minecraftforge.client.event.CustomizeGuiOverlayEvent.Chat(g));
            }
            case "neoforge" -> {
                // NeoForge: a fresh mod bus goes to the @Mod constructor. Registration, tabs and
                // keys are posted there, while commands, client ticks and HUD go through
                // NeoForge.EVENT_BUS.
                IEventBus modBus = BusBuilder.builder().build();
                List<Class<?>> classes = classes("META-INF/neoforge.mods.toml");
                modClass(classes, "META-INF/neoforge.mods.toml", net.neoforged.fml.common.Mod.class)
                        .getConstructor(IEventBus.class).newInstance(modBus);
                plugins.addAll(voicePlugins(classes));
                modBus.post(new net.neoforged.neoforge.registries.RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
                tabs.forEach((key, tab) -> modBus.post(new net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent(key, tab)));
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.RegisterCommandsEvent(commands));
                modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent());
                clientTick = () -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientTickEvent.Post());
                hud = g -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderGuiEvent.Post(g));
            }
            // An unknown loader stops loading before any player joins.
            default -> throw new IllegalArgumentException("loader must be fabric, forge or neoforge: " + loader);
        }
        // Curios, the other mod on board, adds its command too.
        CuriosApi.registerCommands(commands);
        print("loaded on " + loader + ": " + BuiltInRegistries.ITEM.getValue(WALKIE).getDescriptionId());
        // Keys are listed before voice.ptt is added, so only mappings present after loading are
        // printed.
        for (KeyMapping k : mc.options.keyMappings)
            print("key: " + Component.translatable(k.getName()).getString() + " = " + k.getTranslatedKeyMessage().getString()
                    + " (" + Component.translatable(k.getCategory().label()).getString() + ")");
        mc.options.keyMappings.add(voice.ptt);
        // Each plugin is initialized with the voice server and registers its events through voice
        // before the server start is announced.
        for (VoicechatPlugin p : plugins) {
            p.initialize(voice.server);
            p.registerEvents(voice);
            print("voice: plugin " + p.getPluginId() + " loaded");
        }
        voice.serverStarted();

        // Steve at x 0 and Alex at x 100 start 100 blocks apart, as the tests expect.
        steve = join("Steve", 0);
        alex = join("Alex", 100);
        // Steve's client player wraps the server player in a client-side level of the same
        // dimension.
        mc.player = new LocalPlayer(new Level(steve.level().dimension(), true), steve, new ClientPacketListener(steve));
        // Voice connects only once both players exist.
        voice.connect(true);
    }

    private ServerPlayer join(String name, double x) {
        // A name-based UUID from "OfflinePlayer:" plus the name, so each player gets the same id
        // on every run.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server.getLevel(Identifier.withDefaultNamespace("overworld")), new GameProfile(id, name));
        p.setPos(x, 64, 0);
        p.getInventory().setItem(0, walkie());
        server.getPlayerList().add(p);
        print(name + " joined the game at " + (int) x + " 64 0 with a walkie-talkie in hand");
        return p;
    }

    private static ItemStack walkie() {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(WALKIE));
    }

    private static String resource(String name) throws Exception {
        try (var in = Game.class.getClassLoader().getResourceAsStream(name)) {
            // A missing resource is reported by name instead of failing later on a null stream.
            if (in == null) throw new IllegalStateException("no " + name + " on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<Object> entrypoints(JsonObject entry, String name) throws Exception {
        List<Object> list = new ArrayList<>();
        // A missing entrypoint key gives an empty list.
        if (entry.has(name))
            for (JsonElement e : entry.getAsJsonArray(name))
                list.add(Class.forName(e.getAsString()).getConstructor().newInstance());
        return list;
    }

    /** The class annotated @Mod with the modId that the metadata file names. */
    private static Class<?> modClass(List<Class<?>> classes, String metadata, Class<? extends Annotation> mod)
            throws Exception {
        // Takes the first modId = "…" in the metadata file.
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(resource(metadata));
        if (!m.find()) throw new IllegalStateException("no modId in " + metadata);
        for (Class<?> c : classes)
            if (c.isAnnotationPresent(mod) && m.group(1).equals(mod.getMethod("value").invoke(c.getAnnotation(mod)))) return c;
        throw new IllegalStateException("no @Mod(\"" + m.group(1) + "\")");
    }

    private static List<VoicechatPlugin> voicePlugins(List<Class<?>> classes) throws Exception {
        List<VoicechatPlugin> list = new ArrayList<>();
        // Only classes carrying the voice chat plugin annotation are built, each with its no-arg
        // constructor.
        for (Class<?> c : classes)
            if (c.isAnnotationPresent(ForgeVoicechatPlugin.class))
                list.add((VoicechatPlugin) c.getConstructor().newInstance());
        return list;
    }

    /** The classes of the mod file holding the metadata, scanned once as the loaders do. */
    private static List<Class<?>> classes(String metadata) throws Exception {
        URL url = Game.class.getClassLoader().getResource(metadata);
        String u = url.toString();
        List<Class<?>> found = new ArrayList<>();
        // In a jar, the jar file's path lies between "jar:" and "!", and its file system is opened
        // for the walk. Try-with-resources skips closing when the value is null, as it is for a
        // directory.
        try (FileSystem jar = u.startsWith("jar:") ? FileSystems.newFileSystem(Paths.get(new java.net.URI(u.substring(4, u.indexOf('!'))))) : null) {
            // For a directory, META-INF/x sits two levels under the class root, e.g.
            // …/classes/META-INF/mods.toml gives …/classes.
            Path root = jar != null ? jar.getPath("/") : Paths.get(url.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    // Relative paths become class names, e.g. a/b/C.class gives a.b.C.
                    String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
                    // Loaded without initializing, so static code only runs when a class is used.
                    found.add(Class.forName(name, false, Game.class.getClassLoader()));
                }
            }
        }
        return found;
    }

    // ---------------------------------------------------------------
    // The game loop: 20 ticks a second, input lines in between.

    private void loop() {
        // The time at which the next tick is due.
        long next = System.nanoTime();
        while (running) {
            try {
                if (System.nanoTime() >= next) {
                    tick();
                    // Advancing by exactly 50 ms keeps 20 ticks a second on average; when behind,
                    // the missed ticks run back to back.
                    next += 50_000_000L;
                }
                // Waits for input only until the next tick is due; max keeps the timeout from
                // going negative.
                Runnable r = tasks.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
                if (r != null) r.run();
                // Checked every pass, so screens opened by ticks are reported too.
                screenChanged();
            } catch (Exception e) {
                // Errors are printed and the loop carries on.
                print("error: " + e);
            }
        }
    }

    private void tick() {
        for (ServerLevel l : server.getAllLevels()) l.tickTime();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Inventory inv = p.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                // Each non-empty stack gets its inventory tick with the slot it sits in.
                if (!s.isEmpty()) s.getItem().inventoryTick(s, p.level(), p, slot(inv, i));
            }
            CuriosApi.tick(p);
        }
        voice.tick();
        // Nobody holds voice chat's own key: only the mod keeps it down.
        voice.ptt.setDown(false);
        clientTick.run();
        if (mc.screen != null) mc.screen.tick();
        hud.accept(new GuiGraphicsExtractor(mc.guiWidth, mc.guiHeight));
        // Only a key that the mod pressed during this tick's client event survives to here and
        // makes Steve talk.
        if (voice.ptt.isDown()) voice.talk(steve, false);
    }

    /**
     * The selected slot is the main hand and the off-hand slot the off hand. Slots from 36 up
     * index EquipmentSlot.values() at i - 34, e.g. 36 gives values()[2]; every other slot gives
     * null.
     */
    private static EquipmentSlot slot(Inventory inv, int i) {
        if (i == inv.getSelectedSlot()) return EquipmentSlot.MAINHAND;
        if (i == Inventory.SLOT_OFFHAND) return EquipmentSlot.OFFHAND;
        return i >= 36 ? EquipmentSlot.values()[i - 34] : null;
    }

    private void screenChanged() {
        // Prints only when the screen instance changed.
        if (mc.screen == shown) return;
        shown = mc.screen;
        print(shown == null ? "screen closed" : "screen open: " + shown.getTitle().getString());
    }

    // ---------------------------------------------------------------
    // Input.

    private void input(String line, String[] w) throws Exception {
        if (line.startsWith("/")) {
            // A leading "/" sends the command through Steve's client connection.
            mc.player.connection.sendCommand(line.substring(1));
        } else if (w[0].equals("as") && w.length > 2 && line.contains("/")) {
            ServerPlayer p = player(w[1]);
            server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line.substring(line.indexOf('/') + 1));
        } else if (line.equals("use") || line.equals("sneak use")) {
            use(w[0].equals("sneak"));
        } else if (w[0].equals("give") || w[0].equals("clear")) {
            ServerPlayer p = player(w[1]);
            ItemStack s = w[0].equals("give") ? walkie() : ItemStack.EMPTY;
            if (w[2].equals("curios")) CuriosApi.getCuriosInventory(p).orElseThrow().setStack(CURIO_SLOT, 0, s);
            else p.getInventory().setItem(Integer.parseInt(w[2]), s);
            print(w[0] + ": " + p.getGameProfile().name() + "'s " + w[2] + (s.isEmpty() ? " is empty" : " holds a walkie-talkie"));
        } else if (w[0].equals("move")) {
            ServerPlayer p = player(w[1]);
            p.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            // An optional sixth word moves the player to that dimension.
            if (w.length > 5) p.setLevel(server.getLevel(Identifier.withDefaultNamespace(w[5])));
            print(p.getGameProfile().name() + " is at " + w[2] + " " + w[3] + " " + w[4] + " in " + p.level().dimension().path());
        } else if (w[0].equals("key")) {
            // Finds key.walkietalkies.<name>; a missing mapping throws and is printed as an error.
            KeyMapping k = mc.options.keyMappings.stream()
                    .filter(m -> m.getName().equals("key.walkietalkies." + w[1])).findFirst().orElseThrow();
            // "open" is a press and release in one step; any other key is held on "down" and
            // released on any other word.
            if (w[1].equals("open")) {
                k.setDown(true);
                k.setDown(false);
            } else {
                k.setDown(w[2].equals("down"));
            }
        } else if (w[0].equals("talk")) {
            // "talk" alone makes Steve speak.
            voice.talk(w.length > 1 ? player(w[1]) : steve, true);
        } else if (w[0].equals("voice")) {
            switch (w[1]) {
                // Any word but connect or disconnect sets the microphone: only "mute" mutes,
                // anything else turns it on.
                case "connect", "disconnect" -> voice.connect(w[1].equals("connect"));
                default -> {
                    voice.muted = w[1].equals("mute");
                    print("voice: Steve's microphone " + (voice.muted ? "muted" : "on"));
                }
            }
        } else if (w[0].equals("hud")) {
            // Renders the HUD into a fresh extractor and prints what was drawn.
            GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.guiWidth, mc.guiHeight);
            hud.accept(g);
            show("hud", g);
        } else if (w[0].equals("screen")) {
            if (mc.screen == null) { print("screen: none open"); return; }
            GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.guiWidth, mc.guiHeight);
            // The screen is rendered as if the mouse were at the last click.
            mc.screen.extractRenderState(g, (int) mouseX, (int) mouseY, 1f);
            show("screen", g);
        } else if (w[0].equals("tooltip")) {
            ItemStack s = steve.getMainHandItem();
            if (s.isEmpty()) print("tooltip: empty hand");
            // Lines come from Steve's main-hand stack with the normal tooltip flag.
            for (Component c : s.isEmpty() ? List.<Component>of() : s.getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL))
                print("tooltip: " + c.getString());
        } else if (w[0].equals("tab")) {
            // Lists each tab's display items by name, then the client's online players.
            tabs.forEach((key, tab) -> print("creative tab " + key.location().path() + ": " + tab.getDisplayItems().stream()
                    .map(s -> s.getHoverName().getString()).collect(Collectors.joining(", "))));
            print("player list: " + mc.getConnection().getOnlinePlayers().stream()
                    .map(i -> i.getProfile().name()).collect(Collectors.joining(", ")));
        } else {
            // Anything else is treated as input to the open screen.
            screenInput(w);
        }
    }

    private void use(boolean sneak) {
        // Sneak is set on both the client and the server player so either side's use sees the same
        // state.
        for (Player p : new Player[] {mc.player, steve}) p.setShiftKeyDown(sneak);
        ItemStack s = steve.getMainHandItem();
        s.getItem().use(mc.player.level(), mc.player, InteractionHand.MAIN_HAND);
        // Checked between the two uses, so a screen opened by the client-side use is printed
        // before the server side's lines.
        screenChanged();
        s.getItem().use(steve.level(), steve, InteractionHand.MAIN_HAND);
        // Sneak is released afterwards so later input is plain.
        for (Player p : new Player[] {mc.player, steve}) p.setShiftKeyDown(false);
    }

    private void screenInput(String[] w) {
        Screen s = mc.screen;
        // A trailing "shift" word holds Shift for this one input; for "press" it also sets
        // modifier 1.
        boolean shift = w[w.length - 1].equals("shift");
        if (s == null) { print("screen: none open"); return; }
        mc.setShiftDown(shift);
        switch (w[0]) {
            case "click" -> {
                mouseX = Double.parseDouble(w[1]);
                mouseY = Double.parseDouble(w[2]);
                s.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false); // the left button
            }
            // The words after "type" are joined with single spaces and typed one character at a
            // time.
            case "type" -> String.join(" ", List.of(w).subList(1, w.length)).chars()
                    .forEach(c -> s.charTyped(new CharacterEvent(c, 0)));
            case "press" -> s.keyPressed(new KeyEvent(KEYS.get(w[1]), 0, shift ? 1 : 0));
            case "scroll" -> s.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(w[1]));
            default -> print("unknown input: " + String.join(" ", w));
        }
        // Shift is always released again after the input.
        mc.setShiftDown(false);
    }

    private ServerPlayer player(String name) {
        // Names match without regard to case; any other name throws.
        ServerPlayer p = name.equalsIgnoreCase("Steve") ? steve : name.equalsIgnoreCase("Alex") ? alex : null;
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    /** Prints the text drawn, top to bottom, with position and colour. */
    private void show(String what, GuiGraphicsExtractor g) {
        // Texts are printed top to bottom, then left to right. The colour keeps its low 24 bits,
        // e.g. 0xFFFF5555 prints as #FF5555.
        if (g.texts.isEmpty()) print(what + ": nothing shown");
        g.texts.stream().sorted(Comparator.comparingInt(GuiGraphicsExtractor.Text::y).thenComparingInt(GuiGraphicsExtractor.Text::x))
                .forEach(t -> print(String.format("%s: %3d,%3d #%06X %s", what, t.x(), t.y(), t.color() & 0xFFFFFF, t.text())));
    }
}
