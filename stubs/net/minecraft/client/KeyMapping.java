// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isDown() {
        return down;
    }

    /** A press also queues one click, as the game does. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Letter keys by their GLFW key code, which is the letter's ASCII code: 65 = A ... 90 = Z. */
    public Component getTranslatedKeyMessage() {
        if (type == InputConstants.Type.KEYBOARD && key >= 'A' && key <= 'Z')
            return Component.literal(String.valueOf((char) key));
        return Component.literal("key " + key);
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }

        /** The language key of the category's name. */
        public String label() {
            return "key.category." + id.namespace() + "." + id.path();
        }
    }
}
