/*
 * Client-side screen for the reader menu. It draws one background texture centred on the screen,
 * then runs the normal container rendering. Over an empty reader slot it shows that slot's
 * description tooltip instead of the usual item tooltip. `render` calls `renderTooltip` after
 * `super.render`, so the tooltip is drawn over the slots.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.client.renderer.GameRenderer
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.Slot
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn

@OnlyIn(Dist.CLIENT)
class ReaderScreen(menu: ReaderMenu, playerInventory: Inventory, title: Component) : AbstractContainerScreen<ReaderMenu>(
    menu,
    playerInventory,
    title
) {
    override fun renderBg(guiGraphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) {
        RenderSystem.setShader { GameRenderer.getPositionTexShader() }
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.setShaderTexture(0, GUI_TEXTURE)
        // Centres the panel. For example, a screen width of 400 with an imageWidth of 176 gives x
        // = 112.
        val x = (width - imageWidth) / 2
        val y = (height - imageHeight) / 2

        guiGraphics.blit(GUI_TEXTURE, x, y, 0, 0, imageWidth, imageHeight)
    }

    // Show a slot description when hovering an empty reader slot
    override fun renderTooltip(guiGraphics: GuiGraphics, x: Int, y: Int) {
        // The input slot is checked before the output slot. Any other hover falls through to the
        // standard item tooltip.
        if (isHovering(menu.inputSlot, x, y) && menu.inputSlot.item.isEmpty) {
            guiGraphics.renderTooltip(font, menu.inputSlotDescription, x, y)
        } else {
            if (isHovering(menu.outputSlot, x, y) && menu.outputSlot.item.isEmpty) {
                guiGraphics.renderTooltip(font, menu.outputSlotDescription, x, y)
            } else {
                super.renderTooltip(guiGraphics, x, y)
            }
        }
    }

    private fun isHovering(slot: Slot, mouseX: Int, mouseY: Int): Boolean {
        // Tests the 16×16 item area at the slot's position. The inherited overload offsets that
        // position by the panel's left and top edges.
        return isHovering(slot.x, slot.y, 16, 16, mouseX.toDouble(), mouseY.toDouble())
    }

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.render(guiGraphics, mouseX, mouseY, partialTick)
        renderTooltip(guiGraphics, mouseX, mouseY)
    }

    companion object {
        val GUI_TEXTURE: ResourceLocation = ResourceLocation.fromNamespaceAndPath(
            "createmetalogistics",
            "textures/gui/reader/menu.png"
        )
    }
}
