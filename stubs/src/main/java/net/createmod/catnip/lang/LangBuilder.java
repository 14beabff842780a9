// Stand-in for Catnip's LangBuilder: builds a chat component piece by piece; keys are "<namespace>.<key>".
package net.createmod.catnip.lang;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.List;

public class LangBuilder {
    private final String namespace;
    private MutableComponent component;

    public LangBuilder(String namespace) { this.namespace = namespace; }

    public LangBuilder add(MutableComponent other) {
        if (component == null) component = Component.empty();
        component.append(other);
        return this;
    }

    public LangBuilder add(LangBuilder other) { return add(other.component()); }

    public LangBuilder text(String text) { return add(Component.literal(text)); }

    public LangBuilder translate(String key, Object... args) {
        return add(Component.translatable(namespace + "." + key, args));
    }

    public LangBuilder style(ChatFormatting format) {
        component().withStyle(format);
        return this;
    }

    public LangBuilder color(int rgb) {
        component().withColor(rgb);
        return this;
    }

    public MutableComponent component() {
        if (component == null) component = Component.empty();
        return component;
    }

    public String string() { return component().getString(); }

    /** Adds this line to a goggle tooltip, indented as the overlay indents its lines. */
    public void forGoggles(List<? super MutableComponent> tooltip) { forGoggles(tooltip, 0); }

    public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
        // Indents by a fixed 4 + indents spaces, where Catnip scales the count to the client
        // font's space width.
        tooltip.add(Component.literal(" ".repeat(4 + indents)).append(component()));
    }
}
