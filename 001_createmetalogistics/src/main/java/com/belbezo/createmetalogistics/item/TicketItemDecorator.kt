/*
 * Draws overlays on ticket item stacks in GUI slots, but only while shift is held. render reads
 * the stack's TICKET component. If the ticket has exactly one entry, it draws a shrunken model of
 * that item at the top left and the entry's count at the top right. In every other case it draws a
 * "*" at the top left and the summed count of all entries at the top right. Each helper pushes its
 * own pose and pops it again, so the translations and scales never leak into the caller's matrix.
 */
package com.belbezo.createmetalogistics.item

import com.mojang.blaze3d.platform.Lighting
import com.belbezo.createmetalogistics.component.ModDataComponents
import net.minecraft.CrashReport
import net.minecraft.ReportedException
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.world.item.ItemDisplayContext
import net.minecraft.world.item.ItemStack
import net.neoforged.neoforge.client.IItemDecorator

class TicketItemDecorator : IItemDecorator {
    private val minecraft = Minecraft.getInstance()

    /**
     * Sums to 150; renderSmallItem adds 25, so the mini model sits at z 175, below the text that
     * renderItemText draws at z 200.
     */
    private val DEFAULT_ITEM_RENDER_OFFSET = 100 + 50

    /**
     * Slightly modified version of [GuiGraphics.renderItem] which scales and positions tiny renders of items on top
     * of a [TicketItem] in GUI slots. Only used while holding shift.
     */
    private fun renderSmallItem(
        graphics: GuiGraphics,
        font: Font,
        stack: ItemStack,
        x: Int,
        y: Int,
        area: RenderArea = RenderArea.TOP_RIGHT
    ) {
        // scale components, rotation and offset to create a nice little item display
        val model = minecraft.itemRenderer.getModel(stack, minecraft.level, minecraft.player, 0)
        graphics.pose().pushPose()
        // x + 8 and y + 8 give the centre of the 16-pixel slot, and the area offset then shifts
        // it; TOP_LEFT (-3, -3) puts the model's centre at (x + 5, y + 5).
        graphics.pose().translate(x + 8 + area.x.toDouble(), y + 8 + area.y.toDouble(), (DEFAULT_ITEM_RENDER_OFFSET + 25).toDouble())

        try {
            // A scale of 12 draws the model at three quarters of the usual 16-pixel GUI size; the
            // negative Y flips the model's upward Y axis to match the screen's downward Y axis.
            graphics.pose().scale(12F, -12F, 12F)
            // Models without block light are drawn with flat item lighting, and the 3D item
            // lighting is set back after the flush.
            val flatLighting = !model.usesBlockLight()
            if (flatLighting) {
                Lighting.setupForFlatItems()
            }

            // 0xF000F0 is the packed full-brightness light value, so the mini item is never
            // darkened by the world's light.
            minecraft.itemRenderer.render(stack, ItemDisplayContext.GUI, false, graphics.pose(), graphics.bufferSource(), 0xF000F0, OverlayTexture.NO_OVERLAY, model)
            // Flushing here draws the buffered geometry before the lighting is switched back;
            // otherwise the model would be drawn under the wrong lighting.
            graphics.flush()
            if (flatLighting) {
                Lighting.setupFor3DItems()
            }
        } catch (throwable: Throwable) {
            // Any render failure is turned into a crash report that records the item, its
            // components and its foil state, then rethrown.
            val crashreport = CrashReport.forThrowable(throwable, "Rendering small item")
            val crashreportcategory = crashreport.addCategory("Item being rendered")
            crashreportcategory.setDetail("Item Type") { stack.item.toString() }
            crashreportcategory.setDetail("Item Components") { stack.components.toString() }
            crashreportcategory.setDetail("Item Foil") { stack.hasFoil().toString() }
            throw ReportedException(crashreport)
        }

        graphics.pose().popPose()
    }

    /**
     * Draws white, shadowed text at z 200 so it layers over the mini item. The area chooses left
     * or right alignment, and the enum's x and y offsets are not used here.
     */
    private fun renderItemText(
        graphics: GuiGraphics,
        font: Font,
        x: Int,
        y: Int,
        text: String,
        scale: Float,
        area: RenderArea = RenderArea.TOP_RIGHT
    ) {
        // scale and translate based on the render area setting for top left or top right text placement
        when (area) {
            RenderArea.TOP_LEFT -> {
                graphics.pose().pushPose()
                graphics.pose().translate(0F, 0F, 200F)
                graphics.pose().translate(x + 2.0, y.toDouble(), 0.0)
                graphics.pose().scale(scale, scale, scale)
                graphics.drawString(font, text, 0, 0, 16777215, true)
                graphics.pose().popPose()
            }

            RenderArea.TOP_RIGHT -> {
                // positioning based on width lol
                graphics.pose().pushPose()
                graphics.pose().translate(0F, 0F, 200F)
                // The right edge is 17 pixels into the slot; drawing at -font.width(text) after
                // scaling right-aligns the shrunken text to that edge.
                graphics.pose().translate(x + 19.0 - 2.0, y.toDouble(), 0.0)
                graphics.pose().scale(scale, scale, scale)
                graphics.drawString(font, text, -font.width(text), 0, 16777215, true)
                graphics.pose().popPose()
            }
        }

    }

    override fun render(graphics: GuiGraphics, font: Font, stack: ItemStack, x: Int, y: Int): Boolean {
        if (Screen.hasShiftDown()) {
            val ticket = stack.get(ModDataComponents.TICKET)
            val items = ticket?.list

            // A null ticket or a ticket whose entry count is not exactly one falls through to the
            // "*" summary branch.
            if (items != null && items.size == 1) {
                // show the only item on the ticket
                val first = items.first()
                val itemStack = first.stack
                val amount = first.count

                // render small item in top left
                renderSmallItem(graphics, font, itemStack, x, y, RenderArea.TOP_LEFT)
                renderItemText(graphics, font, x, y, amount.toString(), 0.65F, RenderArea.TOP_RIGHT)
            } else {
                // calculate the total item count on the ticket
                val amount = items?.sumOf { it.count } ?: 0

                renderItemText(graphics, font, x, y, "*", 1F, RenderArea.TOP_LEFT)
                renderItemText(graphics, font, x, y, amount.toString(), 0.65F, RenderArea.TOP_RIGHT)
            }
            // true is returned only on the shift path, after the overlays are drawn; without shift
            // nothing is drawn and false is returned.
            return true
        }
        return false
    }

    /**
     * Pixel offsets from the slot centre that renderSmallItem applies to the mini model.
     */
    enum class RenderArea(val x: Int, val y: Int) {
        TOP_LEFT(-3, -3),
        TOP_RIGHT(3, -3)
    }
}
