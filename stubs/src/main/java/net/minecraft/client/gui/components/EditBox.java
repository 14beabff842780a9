// Stand-in for Minecraft's EditBox: a one-line text field holding a value up to a maximum length,
// edited by typed characters and Backspace/Delete/arrow keys while focused; each change of the
// value goes to the responder.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

import java.util.function.Consumer;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        // No filter here, unlike Minecraft, whose setValue ignores text its filter rejects.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }

    public String getValue() { return value; }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
            onValueChange(value);
        }
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    private void onValueChange(String newValue) {
        if (responder != null) responder.accept(newValue);
    }

    // A text field is clicked silently.
    @Override
    public void playDownSound(SoundManager soundManager) {}

    public boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Minecraft also refuses characters not allowed in chat; this stub only skips control
        // characters.
        if (!canConsumeInput() || Character.isISOControl(codePoint) || value.length() >= maxLength) return false;
        value = value.substring(0, cursorPos) + codePoint + value.substring(cursorPos);
        cursorPos++;
        onValueChange(value);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Minecraft also handles selection, Ctrl copy, cut, paste and select-all, and word jumps;
        // this stub knows only these keys.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursorPos > 0) {
                    value = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
                    cursorPos--;
                    onValueChange(value);
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursorPos < value.length()) {
                    value = value.substring(0, cursorPos) + value.substring(cursorPos + 1);
                    onValueChange(value);
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case GLFW.GLFW_KEY_HOME -> cursorPos = 0;
            case GLFW.GLFW_KEY_END -> cursorPos = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(font, value, getX() + 4, getY() + (getHeight() - 8) / 2, 0xE0E0E0, true);
    }
}
