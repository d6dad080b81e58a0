/*
 * Shows the tuner and hands its GLFW key, left-click, character and scroll events to a TunerUi,
 * which answers through the Host methods at the end; each of those sends one command through
 * ClientBridge.command. The screen holds only a supplier for the radio, not the stack, and asks it
 * again on every tick. It closes itself once the supplier gives null or a stack that is not a
 * WalkieItem.
 */
package net.valreren.walkietalkies.client;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.valreren.walkietalkies.core.Freq;
import net.valreren.walkietalkies.item.Data;
import net.valreren.walkietalkies.item.WalkieItem;
import net.valreren.walkietalkies.ui.TunerUi;

final class TunerScreen extends Screen implements TunerUi.Host {
    // GLFW key and mouse button codes, as the game passes them in its events.
    private static final int ENTER = 257, KP_ENTER = 335, BACKSPACE = 259, ESCAPE = 256,
        UP = 265, DOWN = 264, LEFT = 263, RIGHT = 262, TAB = 258;
    private static final int MOUSE_LEFT = 0;

    /**
     * Asked again on every tick, so the screen follows whichever stack the supplier now picks
     * rather than the one it opened with.
     */
    private final Supplier<ItemStack> radio;
    private final TunerUi ui;

    TunerScreen(Supplier<ItemStack> radio) {
        super(Component.translatable("walkietalkies.screen.title"));
        this.radio = radio;
        ItemStack s = radio.get();
        // A null here means there is no player; EMPTY lets the Data readers below still get a
        // stack.
        if (s == null) s = ItemStack.EMPTY;
        this.ui = new TunerUi(this, Data.freq(s), Data.on(s), Data.freq2(s), Data.ear(s, 0), Data.ear(s, 1));
    }

    @Override
    protected void init() {
        ui.layout(width, height);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // The parent draws first, so the tuner is painted on top of it.
        ui.render(new McCanvas(g), mouseX, mouseY, System.currentTimeMillis());
    }

    private static boolean shift() {
        return Minecraft.getInstance().hasShiftDown();
    }

    /** Maps a key code to the tuner's key numbers; 0 for keys it ignores. */
    private int uiKey(int key) {
        return switch (key) {
            case ENTER, KP_ENTER -> TunerUi.KEY_ENTER;
            case BACKSPACE -> TunerUi.KEY_BACKSPACE;
            case ESCAPE -> TunerUi.KEY_ESCAPE;
            case UP -> TunerUi.KEY_UP;
            case DOWN -> TunerUi.KEY_DOWN;
            case LEFT -> TunerUi.KEY_LEFT;
            case RIGHT -> TunerUi.KEY_RIGHT;
            case TAB -> TunerUi.KEY_TAB;
            default -> 0;
        };
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button goes to the tuner; other buttons, and clicks the tuner does not
        // take, fall through to the parent.
        if (event.button() == MOUSE_LEFT && ui.click(event.x(), event.y(), shift(), System.currentTimeMillis()))
            return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int k = uiKey(event.key());
        // Keys that map to 0, and keys the tuner does not take, go to the parent, so an Escape the
        // tuner ignores still closes the screen there.
        if (k != 0 && ui.key(k, shift(), System.currentTimeMillis())) return true;
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        int cp = event.codepoint();
        // A code point above 0xFFFF, such as 0x1F600, does not fit in one char, so it skips the
        // tuner and goes straight to the parent.
        return (cp < 0x10000 && ui.typed((char) cp, System.currentTimeMillis())) || super.charTyped(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        ui.scroll(scrollY, shift(), System.currentTimeMillis());
        // Scrolling is always reported as handled, even when the tuner ignores it.
        return true;
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        ItemStack s = mc.player == null ? null : radio.get();
        // This closes the screen once the player is gone or the radio is no longer a
        // walkie-talkie, for example after it is dropped; the return keeps the closed tuner from
        // ticking.
        if (s == null || !(s.getItem() instanceof WalkieItem)) { onClose(); return; }
        ui.tick(System.currentTimeMillis());
    }

    /** Sends any pending tuning when the screen goes away. */
    @Override
    public void removed() {
        ui.flush();
    }

    /** Keeps the game running in single player. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // -- TunerUi.Host: every change goes to the server as a command --

    @Override
    public void tune(int freq) {
        ClientBridge.command("walkie tune " + Freq.format(freq));
    }

    @Override
    public void tune2(int freq) {
        // A frequency of 0 or below turns the second receiver off instead of tuning it.
        ClientBridge.command(freq > 0 ? "walkie dual " + Freq.format(freq) : "walkie dual off");
    }

    @Override
    public void ear(int receiver, int ear) {
        // Receiver 0 is the main one and any other value is dual; any ear value other than left or
        // right is sent as both.
        ClientBridge.command("walkie ear " + (receiver == 0 ? "main " : "dual ")
            + (ear == TunerUi.EAR_LEFT ? "left" : ear == TunerUi.EAR_RIGHT ? "right" : "both"));
    }

    @Override
    public void power(boolean on) {
        ClientBridge.command(on ? "walkie on" : "walkie off");
    }

    @Override
    public void close() {
        onClose();
    }
}
