// Stand-in for Minecraft's MutableComponent: a literal or translated text with style codes and siblings.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();
    private final String text, key;
    private final List<Component> siblings = new ArrayList<>();
    private String style = "";

    MutableComponent(String text, String key) { this.text = text; this.key = key; }

    public MutableComponent withStyle(ChatFormatting f) { style += f; return this; }
    public MutableComponent append(Component c) { siblings.add(c); return this; }

    public String getString() {
        // The style's codes go before the text here, whereas the game's getString gives plain text
        // without formatting.
        StringBuilder b = new StringBuilder(style).append(text != null ? text : translate(key));
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    /** Looks the key up in assets/<ns>/lang/en_us.json for each dotted part of the key that names a namespace. */
    @SuppressWarnings("unchecked")
    static String translate(String key) {
        // Only en_us is read, whatever language is chosen, unlike the game's language loading.
        for (String ns : key.split("\\.")) {
            Map<String, String> lang = LANG.computeIfAbsent(ns, n -> {
                var in = MutableComponent.class.getClassLoader().getResourceAsStream("assets/" + n + "/lang/en_us.json");
                if (in == null) return Map.of();
                try (var r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return new Gson().fromJson(r, Map.class); }
                catch (Exception e) { throw new RuntimeException("bad lang file for " + n, e); }
            });
            if (lang.containsKey(key)) return lang.get(key);
        }
        return key;
    }

    @Override public String toString() { return getString(); }
}
