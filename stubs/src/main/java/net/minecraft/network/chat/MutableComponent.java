// Stand-in for Minecraft's MutableComponent: text with siblings and a style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps formats in a plain set and a separate int color, where the game folds both into a single
 * Style.
 */
public class MutableComponent implements Component {
    private final String key;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);
    private int color = -1;

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    public String getKey() { return key; }

    public Object[] getArgs() { return args; }

    public List<Component> getSiblings() { return siblings; }

    public Set<ChatFormatting> getFormats() { return formats; }

    public int getColor() { return color; }

    @Override
    public MutableComponent plainCopy() { return new MutableComponent(key, text, args); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent withStyle(ChatFormatting... formatting) {
        formats.addAll(Arrays.asList(formatting));
        return this;
    }

    public MutableComponent withColor(int color) {
        this.color = color;
        return this;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) sb.append(text);
        else {
            Object[] resolved = new Object[args.length];
            for (int i = 0; i < args.length; i++) resolved[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            String pattern = Language.getInstance().getOrDefault(key);
            try {
                sb.append(String.format(pattern, resolved));
            } catch (java.util.IllegalFormatException e) {
                sb.append(pattern);
            }
        }
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() { return getString(); }

    /**
     * Equality and hashCode here compare only the rendered strings, so two components with the
     * same text but different styles or siblings count as equal, unlike the game, which compares
     * contents, style and siblings.
     */
    @Override
    public boolean equals(Object o) { return o instanceof MutableComponent c && c.getString().equals(getString()); }

    @Override
    public int hashCode() { return getString().hashCode(); }
}
