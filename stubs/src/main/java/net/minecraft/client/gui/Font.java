// Stand-in for Minecraft's Font: measures text with a plain fixed advance of 6 px a character
// (glyph and spacing), 9 px a line, and wraps it at word boundaries.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

import java.util.ArrayList;
import java.util.List;

public class Font {
    private static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text == null ? 0 : text.length() * ADVANCE; }

    public int width(FormattedText text) { return width(text.getString()); }

    /** The lines the text takes when wrapped at maxWidth; a word longer than a line is cut. */
    public List<String> splitLines(FormattedText text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / ADVANCE);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > perLine) {
                    if (line.length() > 0) { lines.add(line.toString()); line.setLength(0); }
                    lines.add(word.substring(0, perLine));
                    word = word.substring(perLine);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    public int wordWrapHeight(FormattedText text, int maxWidth) { return splitLines(text, maxWidth).size() * lineHeight; }
}
