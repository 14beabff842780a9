/*
 * Client-side container screen for the filter requester. It lays an address text box, a
 * filter-policy cycle button and a partial-request checkbox over a fixed background texture, and
 * sends every widget change to the menu. The widgets are built in init() from the block entity's
 * current values. Each frame draws the background, then the standard container contents, then the
 * request amount on each ghost slot, and last the custom tooltips. Scrolling over a ghost slot
 * goes to the menu, and keyPressed takes Enter and Escape before anything else sees them.
 */
package com.belbezo.createmetalogistics.screen.custom

import com.mojang.blaze3d.systems.RenderSystem
import com.simibubi.create.foundation.gui.widget.ScrollInput
import com.simibubi.create.foundation.utility.CreateLang
import com.belbezo.createmetalogistics.content.filterrequester.FilterPolicy
import com.belbezo.createmetalogistics.util.playUiSound
import net.minecraft.ChatFormatting
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.AbstractWidget
import net.minecraft.client.gui.components.Checkbox
import net.minecraft.client.gui.components.CycleButton
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.client.renderer.GameRenderer
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack
import net.neoforged.api.distmarker.Dist
import net.neoforged.api.distmarker.OnlyIn
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions
import org.lwjgl.glfw.GLFW

@OnlyIn(Dist.CLIENT)
class FilterRequesterScreen(
    menu: FilterRequesterMenu,
    playerInventory: Inventory,
    title: Component
): AbstractContainerScreen<FilterRequesterMenu>(menu, playerInventory, title) {
    companion object{
        val GUI_TEXTURE: ResourceLocation = ResourceLocation.fromNamespaceAndPath(
            "createmetalogistics", "textures/gui/filter_requester/menu.png")
    }
    /**
     * 178 - 94 = 84, which puts the inventory label just above the player inventory rows of the
     * taller texture.
     */
    init {
        imageHeight = 178
        inventoryLabelY = imageHeight - 94
    }
    /**
     * These are assigned in init(), so anything that reads them before init() has run would throw.
     */
    private lateinit var addressBox: EditBox
    private lateinit var filterPolicyCycleButton: CycleButton<FilterPolicy>
    private lateinit var allowPartialCheckbox: Checkbox
    override fun init() {
        super.init()
        val x = guiLeft
        val y = guiTop
        // Sits at panel offset (7, 61) and is 162x18; the cycle button and checkbox are placed
        // above it.
        addressBox = EditBox(
            font, x + 7, y + 61, 162, 18,
            Component.translatable("menu.createmetalogistics.filter_requester.address")
        )
        // Each policy labels itself through getName(). Every click passes the newly selected
        // policy to the menu and plays a click sound.
        filterPolicyCycleButton = CycleButton.builder<FilterPolicy>{policy -> policy.getName()}
            .withValues(FilterPolicy.entries)
            .withInitialValue(menu.blockEntity.filterPolicy)
            .create(Component.translatable("menu.createmetalogistics.filter_requester.filter_button"))
            { _, policy ->
                menu.filterPolicyChanged(policy)
                playUiSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f)
            }
        // Size and position are set after create(), relative to the panel origin.
        filterPolicyCycleButton.width = 141
        filterPolicyCycleButton.height = 18
        filterPolicyCycleButton.x = leftPos + 28
        filterPolicyCycleButton.y = topPos + 17

        // The checkbox starts from the stored allowPartialRequests flag, and every toggle is
        // passed to the menu with a click sound.
        allowPartialCheckbox = Checkbox.builder(Component.translatable(
            "menu.createmetalogistics.filter_requester.allow_partial_checkbox"),
            font)
            .onValueChange { _, selected ->
                menu.allowPartialChanged(selected)
                playUiSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f)
            }
            .selected(menu.blockEntity.allowPartialRequests)
            .build()

        allowPartialCheckbox.width = 162
        allowPartialCheckbox.height = 18
        allowPartialCheckbox.x = leftPos + 7
        allowPartialCheckbox.y = topPos + 38

        // The stored address is filled in before the responder is attached, so loading it does not
        // echo back through menu.addressChanged.
        addressBox.value = menu.blockEntity.encodedTargetAddress
        addressBox.setMaxLength(25)
        addressBox.isFocused = false
        addressBox.setResponder { addressValue -> menu.addressChanged(addressValue) }

        addRenderableWidget(addressBox)
        addRenderableWidget(filterPolicyCycleButton)
        addRenderableWidget(allowPartialCheckbox)

    }
    /**
     * The centring matches the panel origin, so the UV rectangle (0, 0, imageWidth, imageHeight)
     * of the texture lines up with the widgets.
     */
    override fun renderBg(guiGraphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) {
        RenderSystem.setShader { GameRenderer.getPositionTexShader() }
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F)
        RenderSystem.setShaderTexture(0, GUI_TEXTURE)
        val x = (width - imageWidth) / 2
        val y = (height - imageHeight) / 2
        guiGraphics.blit(GUI_TEXTURE, x, y, 0, 0, imageWidth, imageHeight)
    }

    /**
     * Tooltips follow a fixed order: empty ghost slot hint, then the address box, then the cycle
     * button, then the checkbox. The early returns also skip the default hovered-item tooltip.
     */
    override fun renderTooltip(guiGraphics: GuiGraphics, pX: Int, pY: Int) {
        menu.ghostSlots.forEach { slot ->
            if(isHovering(slot, pX, pY)) {
                if(slot.item.isEmpty) {
                    guiGraphics.renderTooltip(
                        font,
                        menu.ghostSlotDescription,
                        pX,
                        pY
                    )
                    return
                }
            }
        }
        if(addressBox.isHovered) {
            // A blank address shows the explanatory lines; otherwise the current text is shown in
            // quotes, for example 'Storage'.
            if (addressBox.value.isNullOrBlank()) {
                val description = listOf(CreateLang.translate("gui.redstone_requester.requester_address")
                    .color(ScrollInput.HEADER_RGB)
                    .component(),
                    CreateLang.translate("gui.redstone_requester.requester_address_tip")
                        .style(ChatFormatting.GRAY)
                        .component(),
                    CreateLang.translate("gui.redstone_requester.requester_address_tip_1")
                        .style(ChatFormatting.GRAY)
                        .component(),
                    CreateLang.translate("gui.schedule.lmb_edit").style(ChatFormatting.DARK_GRAY)
                        .style(ChatFormatting.ITALIC)
                        .component()
                )
                guiGraphics.renderComponentTooltip(font, description, pX, pY)
            } else {
                val description = listOf(
                    CreateLang.translate("gui.redstone_requester.requester_address_given")
                        .color(ScrollInput.HEADER_RGB)
                        .component(),
                    CreateLang.text("'" + addressBox.value + "'")
                        .style(ChatFormatting.GRAY)
                        .component()

                )
                guiGraphics.renderComponentTooltip(font, description, pX, pY)
            }
            return
        }
        // These use the widget overloads below, because widget x and y are already screen
        // coordinates.
        if(isHovering(filterPolicyCycleButton, pX, pY)) {
            guiGraphics.renderTooltip(font, filterPolicyCycleButton.value.getDescription(), pX, pY)
        } else if(isHovering(allowPartialCheckbox, pX, pY)) {
            if(allowPartialCheckbox.selected()) {
                guiGraphics.renderTooltip(font, CreateLang.translate("gui.redstone_requester.allow_partial")
                    .component(), pX, pY)
            } else {
                guiGraphics.renderTooltip(font, CreateLang.translate("gui.redstone_requester.dont_allow_partial")
                    .component(), pX, pY)
            }
        }
        // This is reached for the cycle button and checkbox cases too, so the default tooltip for
        // a hovered real slot can still appear.
        super.renderTooltip(guiGraphics, pX, pY)
    }

    override fun mouseScrolled(
        pMouseX: Double,
        pMouseY: Double,
        pScrollX: Double,
        pScrollY: Double
    ): Boolean {
        // Only a ghost slot under the cursor whose scroll the menu accepts consumes the event.
        // Otherwise the default handling runs. Mouse coordinates are truncated to whole pixels.
        for (slot in menu.ghostSlots) {
            if(isHovering(slot, pMouseX.toInt(), pMouseY.toInt())) {
                if(menu.scrollOnSlot(slot, pScrollX, pScrollY)) {
                    return true
                }
            }
        }
        return super.mouseScrolled(pMouseX, pMouseY, pScrollX, pScrollY)
    }

    override fun render(
        guiGraphics: GuiGraphics,
        pMouseX: Int,
        pMouseY: Int,
        pPartialTick: Float
    ) {
        // super.render draws widgets and item icons first, so the amount text drawn next sits on
        // top of them.
        super.render(guiGraphics, pMouseX, pMouseY, pPartialTick)
        // Every ghost slot gets the same amountToRequest text, and only while a filter item is
        // set. For example, an amount of 64 draws "64".
        menu.ghostSlots.forEach{ slot ->
            val filterItem: ItemStack = menu.blockEntity.filterItemStack?.item() ?: ItemStack.EMPTY
            val amountToRequest = menu.blockEntity.amountToRequest
            if(filterItem.isEmpty) return@forEach
            renderItemStackText(guiGraphics, slot.item, guiLeft + slot.x, guiTop + slot.y,
                amountToRequest.toString(10))
        }
        renderTooltip(guiGraphics, pMouseX, pMouseY)
    }

    override fun keyPressed(pKeyCode: Int, pScanCode: Int, pModifiers: Int): Boolean {
        // Enter only leaves the address box instead of being passed on
        val hitEnter = (this.focused is EditBox)
                && ((pKeyCode == GLFW.GLFW_KEY_ENTER) || (pKeyCode == GLFW.GLFW_KEY_KP_ENTER))
        // Enter only takes the focus away from the address box. It is not passed on.
        if(hitEnter) {
            if(addressBox.isFocused) {
                addressBox.isFocused = false
                
                return true
            }
        }
        // Escape closes the container even while the address box is being typed in.
        if(pKeyCode == GLFW.GLFW_KEY_ESCAPE) {
            minecraft?.player?.closeContainer()
            return true
        }
        // When the box handled the key or can still take input, super.keyPressed is skipped. That
        // keeps keys such as the inventory key from acting while typing.
        if(addressBox.isFocused) {
            if (!addressBox.keyPressed(pKeyCode, pScanCode, pModifiers) && !addressBox.canConsumeInput()) {
                return super.keyPressed(pKeyCode, pScanCode, pModifiers)
            }else{
                return false
            }
        } else {
            return super.keyPressed(pKeyCode, pScanCode, pModifiers)
        }
    }

    /**
     * The text is pushed forward by 232 and then 200 more on z, so it draws above the item icon.
     * The font comes from the item's item-count font if it supplies one, otherwise the default
     * font.
     */
    private fun renderItemStackText(guiGraphics: GuiGraphics, itemStack: ItemStack, pX: Int, pY: Int, pText: String?) {
        val poseStack = guiGraphics.pose()
        poseStack.pushPose()
        poseStack.translate(0f, 0f, 200.0f + 32.0f)
        poseStack.pushPose()
        poseStack.translate(0f, 0f, 200.0f)
        val font = IClientItemExtensions.of(itemStack).getFont(itemStack, IClientItemExtensions.FontContext.ITEM_COUNT)
            ?: getMinecraft().font

        // The text is right-aligned to the slot's right edge. With a text width of 12, x = pX + 17
        // - 12 = pX + 5, and the baseline row is pY + 9.
        guiGraphics.drawString(font, pText,(pX + 19 - 2 - font.width(pText)),
            (pY + 6 + 3), 0xFFFFFF, true )
        poseStack.popPose()
        poseStack.popPose()
    }

    /**
     * The base isHovering adds leftPos and topPos to the slot's panel-relative position and tests
     * a 16x16 square.
     */
    private fun isHovering(slot: Slot, mouseX: Int, mouseY: Int): Boolean {
        return this.isHovering(slot.x, slot.y, 16, 16, mouseX.toDouble(), mouseY.toDouble())
    }
    /**
     * Right and bottom edges are exclusive. For the 141-wide cycle button at x, mouseX from x to x
     * + 140 counts as hovering.
     */
    private fun isHovering(button: AbstractWidget, mouseX: Int, mouseY: Int): Boolean {
        return mouseX >= button.x && mouseX < (button.width + button.x) && mouseY >= button.y && mouseY < (button.height + button.y)
    }
    /**
     * The same rectangle test for fractional mouse coordinates, so no truncation happens before
     * comparing.
     */
    private fun isHovering(button: AbstractWidget, mouseX: Double, mouseY: Double): Boolean {
        return mouseX >= button.x && mouseX < (button.width + button.x) && mouseY >= button.y && mouseY < (button.height + button.y)
    }
}
