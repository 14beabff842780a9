/*
 * Client-side screen for the ticket crate menu. It draws the background texture, an address text
 * box and the crate's ghost slots, and passes edits and scrolls back to the menu. Text typed in
 * the box goes to menu.editAddress, and scrolling over a ghost slot goes to menu.scrollOnSlot.
 * Each frame, the count of the ticket stored at a ghost slot's index in the block entity is drawn
 * over that slot, and tooltips are drawn after those counts.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.mojang.blaze3d.systems.RenderSystem
import com.simibubi.create.content.logistics.BigItemStack
import java.util.Optional
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.client.renderer.GameRenderer
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions
import org.lwjgl.glfw.GLFW

@OnlyIn(Dist.CLIENT)
class TicketCrateScreen(menu: TicketCrateMenu, playerInventory: Inventory, title: Component):
    AbstractContainerScreen<TicketCrateMenu>(menu, playerInventory, title) {

    companion object {
        val GUI_TEXTURE: ResourceLocation = ResourceLocation.fromNamespaceAndPath("createmetalogistics", "textures/gui/ticket_crate/menu.png")
    }

    private lateinit var addressBox: EditBox

    init {
        imageHeight = 191
        // Puts the player inventory label 94 pixels above the bottom edge: 191 - 94 = 97.
        inventoryLabelY = imageHeight - 94
    }

    override fun init() {
        // super.init() must run first, because it works out guiLeft and guiTop, which the box is
        // placed against.
        super.init()
        val x = guiLeft
        val y = guiTop

        addressBox = EditBox(font, x + 7, y + 74, 162, 20, Component.translatable("menu.createmetalogistics.ticket_crate.address"))
        // The value is set before the responder is attached, so filling in the stored address does
        // not call editAddress.
        addressBox.setValue(menu.blockEntity.defaultAddress)
        addressBox.setMaxLength(25)
        addressBox.isFocused = false
        addressBox.setResponder { value ->
            menu.editAddress(value)
        }

        addRenderableWidget(addressBox)
    }

    override fun renderBg(guiGraphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) {
        RenderSystem.setShader(GameRenderer::getPositionTexShader)
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F)
        RenderSystem.setShaderTexture(0, GUI_TEXTURE)

        // Centres the texture in the window, in the same way guiLeft and guiTop are worked out.
        val x = (width - imageWidth) / 2
        val y = (height - imageHeight) / 2

        guiGraphics.blit(GUI_TEXTURE, x, y, 0, 0, imageWidth, imageHeight)
    }

    override fun renderTooltip(guiGraphics: GuiGraphics, x: Int, y: Int) {
        for (ghostSlot in menu.ghostSlots) {
            // An empty ghost slot under the mouse shows the menu's description and returns, so
            // neither the address hint nor the normal slot tooltip is drawn.
            if (isHovering(ghostSlot, x, y) && ghostSlot.item.isEmpty) {
                guiGraphics.renderTooltip(font, menu.ghostSlotDescription, x, y)
                return
            }
        }

        if (addressBox.isHovered) {
            guiGraphics.renderTooltip(font,
                Component.translatable("menu.createmetalogistics.ticket_crate.address_hint"),
                x, y)
        }
        // Still called after the address hint, so the usual hovered-slot tooltip logic runs as
        // well.
        super.renderTooltip(guiGraphics, x, y)
    }

    override fun mouseScrolled(mouseX: Double, mouseY: Double, scrollX: Double, scrollY: Double): Boolean {
        for (ghostSlot in menu.ghostSlots) {
            // Mouse coordinates are cut to whole pixels. The scroll counts as handled only if the
            // menu says so; otherwise the other slots are tried and then the default handling.
            if (isHovering(ghostSlot, mouseX.toInt(), mouseY.toInt())) {
                if (menu.scrollOnSlot(ghostSlot, scrollX, scrollY))
                    return true
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY)
    }

    override fun render(guiGraphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.render(guiGraphics, mouseX, mouseY, partialTick)

        for ((index, ghostSlot) in menu.ghostSlots.withIndex()) {

            // storedTickets is read by the same index as ghostSlots, so it needs at least as many
            // entries. An empty Optional means nothing is stored there and no count is drawn.
            val existingItem: Optional<BigItemStack> = menu.blockEntity.storedTickets[index].map { it.item }
            if (existingItem.isPresent && !ghostSlot.item.isEmpty)
                renderItemStackText(guiGraphics, ghostSlot.item, guiLeft + ghostSlot.x, guiTop + ghostSlot.y,  existingItem.get().count.toString())
        }

        // Called after the counts so that tooltips sit on top of them.
        renderTooltip(guiGraphics, mouseX, mouseY)
    }

    override fun keyPressed(pKeyCode: Int, pScanCode: Int, pModifiers: Int): Boolean {
        // Handle Enter key for EditBox
        val isEnterKey = (pKeyCode == GLFW.GLFW_KEY_ENTER || pKeyCode == GLFW.GLFW_KEY_KP_ENTER)
        // Enter only drops focus from the address box and is consumed; the value has already
        // reached the menu through the responder while it was typed.
        if (this.focused is EditBox && isEnterKey) {
            if (addressBox.isFocused) {
                addressBox.isFocused = false
                return true
            }
        }
        // Handle escape key
        if (pKeyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Escape is always consumed here and closes the container through the local player.
            minecraft?.player?.closeContainer()
            return true
        }
        // Handle typing keys
        if (addressBox.isFocused) {
            // While the box has focus, a key it handles or could type returns false without
            // reaching super, so default bindings such as the inventory key do not act while
            // typing.
            if (addressBox.keyPressed(pKeyCode, pScanCode, pModifiers) || addressBox.canConsumeInput()) {
                return false
            }
        }
        return super.keyPressed(pKeyCode, pScanCode, pModifiers)
    }

    private fun renderItemStackText(guiGraphics: GuiGraphics, stack: ItemStack, x: Int, y: Int, text: String) {
        // The text's right edge sits at x + 17 and its top at y + 9. For a slot at x = 8 and text
        // 12 pixels wide, drawing starts at 25 - 12 = 13.
        val xx = x + 19 - 2
        val yy = y + 6 + 3

        guiGraphics.pose().pushPose()
        // The two pushes lift the text by 432 in depth so that it lands in front of the item drawn
        // in the slot.
        guiGraphics.pose().translate(0.0f, 0.0f, 232.0f)

        guiGraphics.pose().pushPose()
        guiGraphics.pose().translate(0.0f, 0.0f, 200.0f)


        // Uses the item's own count font if its client extension gives one, and the default font
        // otherwise.
        val fontRenderer = IClientItemExtensions.of(stack).getFont(stack, IClientItemExtensions.FontContext.ITEM_COUNT) ?: getMinecraft().font
        guiGraphics.drawString(fontRenderer, text, xx - fontRenderer.width(text), yy, 0xFFFFFF, true)

        guiGraphics.pose().popPose()
        guiGraphics.pose().popPose()
    }

    // Checks whether the mouse is over the 16x16 area of the given slot
    private fun isHovering(slot: Slot, mouseX: Int, mouseY: Int): Boolean =
        isHovering(slot.x, slot.y, 16, 16, mouseX.toDouble(), mouseY.toDouble())

}
