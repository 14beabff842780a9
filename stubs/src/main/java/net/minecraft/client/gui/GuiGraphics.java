// Stand-in for Minecraft's GuiGraphics: draws nothing; the text put on screen (strings, wrapped
// text, tooltips, item counts) is recorded in order in drawnText, the textures blitted in blitted.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ItemDecoratorHandler;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    public final List<String> drawnText = new ArrayList<>();
    public final List<ResourceLocation> blitted = new ArrayList<>();

    public PoseStack pose() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    public void flush() { bufferSource.endBatch(); }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { blitted.add(texture); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        drawnText.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        drawnText.addAll(font.splitLines(text, lineWidth));
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) { drawnText.add(text.getString()); }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (Component line : lines) drawnText.add(line.getString());
    }

    public void renderItem(ItemStack stack, int x, int y) {}

    /** The stack's count (when not 1) and the decorators registered for its item. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Minecraft also draws the durability bar and the cooldown overlay here; this stub writes
        // only the count as text and then runs the registered decorators.
        if (stack.isEmpty()) return;
        if (stack.getCount() != 1) drawString(font, String.valueOf(stack.getCount()), x, y, 0xFFFFFF, true);
        ItemDecoratorHandler.render(this, font, stack, x, y);
    }
}
