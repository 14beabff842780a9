/*
 * Client-side screen for the expansion module menu. It picks a status line once, from the menu's
 * connection state. Each frame it draws the centred background, the inherited slots, the status
 * text wrapped at 162 pixels, and then tooltips. Empty input and output slots show hint tooltips
 * from the menu instead of the default ones.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.ChatFormatting
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.client.renderer.GameRenderer
import net.minecraft.client.resources.sounds.SimpleSoundInstance
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.sounds.SoundEvent
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.Slot
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn

@OnlyIn(Dist.CLIENT)
class ExpansionModuleScreen(menu: ExpansionModuleMenu, playerInventory: Inventory, title: Component): AbstractContainerScreen<ExpansionModuleMenu>(menu, playerInventory, title) {

    val text: Component

    companion object {
        val GUI_TEXTURE: ResourceLocation = ResourceLocation.fromNamespaceAndPath(
            "createmetalogistics",
            "textures/gui/expansion_module/menu.png"
        )
    }

    init {
        if (menu.connectedState)
            // A valid link shows the id plus one, so id 2 reads 3; a null id falls back to -1 and
            // reads 0. The invalid message gets the raw id, which may be null.
            text = Component.translatable(
                "menu.createmetalogistics.expansion_module.valid_configuration",
                (menu.connectedId ?: -1) + 1
            ).withStyle(ChatFormatting.DARK_GRAY)
        else
            text = Component.translatable(
                "menu.createmetalogistics.expansion_module.invalid_configuration",
                menu.connectedId
            ).withStyle(ChatFormatting.DARK_GRAY)
    }

    // UI sounds are played at a quarter of the requested volume
    protected fun playUiSound(sound: SoundEvent, volume: Float, pitch: Float) {
        Minecraft.getInstance().soundManager.play(SimpleSoundInstance.forUI(sound, pitch, volume * 0.25f))
    }

    override fun renderBg(guiGraphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) {
        RenderSystem.setShader { GameRenderer.getPositionTexShader() }
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.setShaderTexture(0, GUI_TEXTURE)

        // A 400-wide screen with a 176-wide image gives x = 112.
        val x = (width -  imageWidth) / 2
        val y = (height - imageHeight) /2

        guiGraphics.blit(GUI_TEXTURE, x, y, 0, 0, imageWidth, imageHeight)
    }

    override fun renderTooltip(guiGraphics: GuiGraphics, x: Int, y: Int) {
        // The input slot is checked first, and hints show only while the hovered slot is empty; a
        // filled slot gets the normal tooltip.
        if (isHovering(menu.inputSlot, x, y)
            && menu.inputSlot.item.isEmpty) {
            guiGraphics.renderTooltip(font, menu.inputSlotDescription, x, y)
        } else if (isHovering(menu.outputSlot, x, y)
            && menu.outputSlot.item.isEmpty) {
            guiGraphics.renderComponentTooltip(font, menu.outputSlotHints, x, y)
        } else super.renderTooltip(guiGraphics, x, y)
    }

    private fun isHovering(slot: Slot, mouseX: Int, mouseY: Int): Boolean {
        // The inherited check offsets slot positions by leftPos and topPos and tests a 16 by 16
        // square.
        return isHovering(slot.x, slot.y, 16, 16, mouseX.toDouble(), mouseY.toDouble())
    }

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        // The parent draws background and slots first, so the text sits on top; tooltips come last
        // so nothing covers them.
        super.render(guiGraphics, mouseX, mouseY, partialTick)

        guiGraphics.drawWordWrap(font, text, leftPos + 7, topPos + 43, 162, 20)

        renderTooltip(guiGraphics, mouseX, mouseY)
    }
}
