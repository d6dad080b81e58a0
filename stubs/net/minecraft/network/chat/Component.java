// Stand-in for Minecraft, written for this project's start and tests from the mod's calls; not the game.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import net.minecraft.ChatFormatting;
import net.minecraft.server.packs.resources.ResourceManager;

/** Text that is translated when read: getString resolves keys from assets/{ns}/lang/en_us.json. */
public class Component {
    private static Map<String, String> language;

    private final String key;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, null, args);
    }

    public static Component literal(String text) {
        return new Component(null, text, new Object[0]);
    }

    public static Component empty() {
        return literal("");
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Colours are not shown by the start. */
    public Component withStyle(ChatFormatting format) {
        // Ignores the format and returns this unchanged, unlike the game, where withStyle applies
        // the formatting to the component's style.
        return this;
    }

    public String getString() {
        // Translations come only from en_us.json files on the class path, read once, whatever
        // language the game has selected.
        StringBuilder b = new StringBuilder(key == null ? text : format(language().getOrDefault(key, key)));
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    /** Fills %s and %1$s with the arguments, as the game's translations do. */
    private String format(String f) {
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < f.length(); i++) {
            char c = f.charAt(i);
            if (c != '%' || i + 1 >= f.length()) { b.append(c); continue; }
            char d = f.charAt(++i);
            if (d == '%') { b.append('%'); continue; }
            int index = next++;
            if (Character.isDigit(d) && i + 2 < f.length() && f.charAt(i + 1) == '$') {
                index = d - '1';
                i += 2;
            }
            Object a = index < args.length ? args[index] : "";
            b.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
        }
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        Map<String, String> lang = new HashMap<>();
        ResourceManager.listResources("assets", "lang").forEach((id, text) -> {
            if (id.path().equals("lang/en_us.json")) lang.putAll(new Gson().fromJson(text, Map.class));
        });
        return language = lang;
    }
}
