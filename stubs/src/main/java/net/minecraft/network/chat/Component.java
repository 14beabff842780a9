// Stand-in for Minecraft's Component: a piece of chat text. getString() resolves translation keys
// through the loaded language (Language), filling %s and %1$s arguments.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(null, text, new Object[0]); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) { return translatable(key, args); }

    /** The text alone, without siblings or style. */
    default MutableComponent plainCopy() { return literal(getString()); }

    default MutableComponent copy() {
        MutableComponent c = literal("");
        c.append(this);
        return c;
    }
}
