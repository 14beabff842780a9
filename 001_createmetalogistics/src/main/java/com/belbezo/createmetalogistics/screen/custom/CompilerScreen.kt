/*
 * Draws the compiler's container screen and lets the player pick a security policy and an
 * acceptance policy for the menu it wraps. The two cycle buttons are not widgets of the screen:
 * render places and draws them each frame, and mouseClicked hit-tests them itself before handing
 * the click to the base screen. Each button press sends the new value to the menu through
 * editMode. Tooltips come, in order of priority, from the buttons, then from the empty input or
 * output slot, then from the base screen.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.mojang.blaze3d.systems.RenderSystem
import com.belbezo.createmetalogistics.content.compiler.AcceptancePolicy
import com.belbezo.createmetalogistics.content.compiler.SecurityPolicy
import com.belbezo.createmetalogistics.util.playUiSound
import net.minecraft.ChatFormatting
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.AbstractButton
import net.minecraft.client.gui.components.CycleButton
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.client.renderer.GameRenderer
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.resources.ResourceLocation
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.Slot
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn

@OnlyIn(Dist.CLIENT)
class CompilerScreen
    (menu: CompilerMenu, playerInventory: Inventory, title: Component) :
    AbstractContainerScreen<CompilerMenu>(menu, playerInventory, title) {
    // On each press the button moves to the next policy and passes it to the menu; the sound is
    // played here because the button never goes through the normal widget click path.
    val securityPolicyCycleButton: CycleButton<SecurityPolicy> = CycleButton.
    builder({ policy: SecurityPolicy -> policy.getName() })
        .withValues(SecurityPolicy.entries)
        .withInitialValue(menu.initialMode)
        .create(Component.translatable("menu.createmetalogistics.stock_manifest_compiler.security_button")) { _, value ->
            menu.editMode(value)
            playUiSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f)
        }
        .also { it.setSize(80, 20) }

    val acceptancePolicyCycleButton: CycleButton<AcceptancePolicy> = CycleButton.
        builder({ policy: AcceptancePolicy -> policy.getName() })
        .withValues(AcceptancePolicy.entries)
        .withInitialValue(menu.initialAcceptanceMode)
        .create(Component.translatable("menu.createmetalogistics.stock_manifest_compiler.acceptance_button")) { _, value ->
            menu.editMode(value)
            playUiSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f)
        }
        .also { it.setSize(80, 20) }

    // The singular key is used only when exactly one module is connected; any other count, zero
    // included, uses the second key, and the count is passed as the argument.
    val text: MutableComponent = Component.translatable(
        if (menu.connectedCount == 1) "menu.createmetalogistics.stock_manifest_compiler.module_configuration" else
            "menu.createmetalogistics.stock_manifest_compiler.module_configuration_1",
        menu.connectedCount
    ).withStyle(ChatFormatting.DARK_GRAY)

    override fun renderBg(guiGraphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) {
        RenderSystem.setShader { GameRenderer.getPositionTexShader() }
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f)
        RenderSystem.setShaderTexture(0, GUI_TEXTURE)
        // Centres the texture: on a 400-pixel-wide window with a 176-pixel image, x is (400 - 176)
        // / 2 = 112.
        val x: Int = (width - imageWidth) / 2
        val y: Int = (height - imageHeight) / 2
        guiGraphics.blit(GUI_TEXTURE, x, y, 0, 0, imageWidth, imageHeight)
    }

    // Only the left button (0) presses a button. The positions tested are the ones render set on
    // the last frame.
    fun action(guiGraphics: GuiGraphics?, mouseX: Double, mouseY: Double, click: Int): Boolean {
        return if (isHovering(securityPolicyCycleButton, mouseX, mouseY) && click == 0) {
            securityPolicyCycleButton.onPress()
            true
        } else if (isHovering(acceptancePolicyCycleButton, mouseX, mouseY) && click == 0) {
            acceptancePolicyCycleButton.onPress()
            true
        } else false
    }

    override fun mouseClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // A press that hit a button is consumed, so the base screen never sees that click.
        if (action(null, mouseX, mouseY, button)) return true
        return super.mouseClicked(mouseX, mouseY, button)
    }

    override fun renderTooltip(guiGraphics: GuiGraphics, x: Int, y: Int) {
        if (isHovering(securityPolicyCycleButton, x, y)) {
            guiGraphics.renderTooltip(font, securityPolicyCycleButton.value.getDescription(), x, y)
        } else if (isHovering(acceptancePolicyCycleButton, x, y)) {
            guiGraphics.renderTooltip(font, acceptancePolicyCycleButton.value.getDescription(), x, y)
        } else if (isHovering(menu.inputSlot, x, y) && menu.inputSlot.item.isEmpty) {
            guiGraphics.renderTooltip(font, menu.inputSlotDescription, x, y)
        } else if (isHovering(menu.outputSlot, x, y) && menu.outputSlot.item.isEmpty) {
             guiGraphics.renderTooltip(font, menu.outputSlotDescription, x, y)
        } else {
            super.renderTooltip(guiGraphics, x, y)
        }
    }

    // Slot coordinates are relative to the panel, and the inherited check adds the panel offset,
    // over a 16 by 16 item area.
    private fun isHovering(slot: Slot, mouseX: Int, mouseY: Int): Boolean {
        return isHovering(slot.x, slot.y, 16, 16, mouseX.toDouble(), mouseY.toDouble())
    }

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.render(guiGraphics, mouseX, mouseY, partialTick)
        // Positions are set again every frame so the buttons follow leftPos and topPos after a
        // resize. The second button starts 82 pixels further right, which is its 80-pixel width
        // plus a 2-pixel gap.
        securityPolicyCycleButton.setPosition(leftPos + 7, topPos + 43)
        securityPolicyCycleButton.render(guiGraphics, mouseX, mouseY, partialTick)
        acceptancePolicyCycleButton.setPosition(leftPos + 7 + 82, topPos + 43)
        acceptancePolicyCycleButton.render(guiGraphics, mouseX, mouseY, partialTick)
        guiGraphics.drawWordWrap(this.font, text, this.leftPos + 44, this.topPos + 17, 125, 25)
        // The tooltip is drawn last so it sits above the buttons and the text.
        this.renderTooltip(guiGraphics, mouseX, mouseY)
    }

    // Button coordinates are absolute screen positions, and the right and bottom edges are
    // excluded: a button at x 107 with width 80 covers x 107 to 186.
    private fun isHovering(button: AbstractButton, mouseX: Int, mouseY: Int): Boolean {
        return mouseX >= button.x && mouseX < button.width + button.x
                && mouseY >= button.y && mouseY < button.height + button.y
    }

    private fun isHovering(button: AbstractButton, mouseX: Double, mouseY: Double): Boolean {
        return mouseX >= button.x && mouseX < button.width + button.x
                && mouseY >= button.y && mouseY < button.height + button.y
    }

    companion object {
        val GUI_TEXTURE: ResourceLocation =
            ResourceLocation.fromNamespaceAndPath("createmetalogistics", "textures/gui/compiler/menu.png")
    }
}
