// Stand-in for Minecraft's SignText: the four lines on one side of a sign (immutable).
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;

import java.util.Arrays;

/**
 * Only lines here; Minecraft's SignText also holds a dye colour and a glowing-text flag.
 */
public class SignText {
    private final Component[] messages;
    private final Component[] filteredMessages;

    public SignText() { this(emptyLines(), emptyLines()); }

    public SignText(Component[] messages, Component[] filteredMessages) {
        this.messages = messages;
        this.filteredMessages = filteredMessages;
    }

    private static Component[] emptyLines() { return new Component[]{Component.empty(), Component.empty(), Component.empty(), Component.empty()}; }

    public Component getMessage(int index, boolean filtered) { return getMessages(filtered)[index]; }

    public Component[] getMessages(boolean filtered) { return filtered ? filteredMessages : messages; }

    public SignText setMessage(int index, Component text) { return setMessage(index, text, text); }

    public SignText setMessage(int index, Component text, Component filteredText) {
        Component[] m = Arrays.copyOf(messages, messages.length);
        Component[] f = Arrays.copyOf(filteredMessages, filteredMessages.length);
        m[index] = text;
        f[index] = filteredText;
        return new SignText(m, f);
    }
}
