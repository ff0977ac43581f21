// Stand-in for Minecraft's Font: measures and wraps text with a fixed advance of 6 pixels per character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    /** 6 pixels per character; a section sign and the formatting code after it take no room. */
    public int width(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00A7') i++;
            else n++;
        }
        return n * 6;
    }

    public int width(FormattedCharSequence text) { return width(text.text()); }

    /** Wraps the text at spaces (and line breaks) into lines no wider than maxWidth; a longer word is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(FormattedCharSequence.forward(line));
                while (width(word) > maxWidth && word.length() > 1) {
                    int cut = 1;
                    while (width(word.substring(0, cut + 1)) <= maxWidth) cut++;
                    lines.add(FormattedCharSequence.forward(word.substring(0, cut)));
                    word = word.substring(cut);
                }
                line = word;
            }
            lines.add(FormattedCharSequence.forward(line));
        }
        return lines;
    }
}
