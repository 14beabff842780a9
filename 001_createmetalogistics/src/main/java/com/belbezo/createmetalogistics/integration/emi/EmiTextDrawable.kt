/*
 * Draws a list of text components as word-wrapped lines stacked top to bottom, with the whole
 * block pushed to the bottom of the given area. Each line's wrapped height is measured once at
 * construction with the client font, so render only adds offsets.
 */
package com.belbezo.createmetalogistics.integration.emi

import dev.emi.emi.api.widget.DrawableWidget
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component

class EmiTextDrawable(val lines: List<Component>, val width: Int, val height: Int) : DrawableWidget.DrawableWidgetConsumer {

    val font: Font = Minecraft.getInstance().font
    /**
     * Wrapped height of each line at the full width, in the same order as lines.
     */
    val heights = lines.map {font.wordWrapHeight(it, this.width)}
    val totalHeight = heights.sum()

    override fun render(draw: GuiGraphics, mouseX: Int, mouseY: Int, delta: Float) {
        // Places the whole block so its bottom meets this.height; heights 9 and 18 with height 130
        // put lines at y 103 and 112.
        var remainingHeight = totalHeight
        for ((index, line) in lines.withIndex()) {
            draw.drawWordWrap(font, line, 0, this.height - remainingHeight, width, 25)
            remainingHeight -= heights[index]
        }
    }
}
