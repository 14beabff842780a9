// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, centred in an image of
// imageWidth x imageHeight. Draws the background, widgets, the slots' items (with their counts and
// decorations) and the labels; a click on a slot is applied to the menu as the player's click
// (Shift: quick move); closing it closes the player's container.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            ItemStack stack = slot.getItem();
            guiGraphics.renderItem(stack, leftPos + slot.x, topPos + slot.y);
            guiGraphics.renderItemDecorations(font, stack, leftPos + slot.x, topPos + slot.y);
            if (isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) hoveredSlot = slot;
        }
        // Minecraft also draws the hovered slot's highlight and the carried stack at the cursor;
        // this stub draws neither.
        renderLabels(guiGraphics, mouseX, mouseY);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, leftPos + titleLabelX, topPos + titleLabelY, 0x404040, false);
        guiGraphics.drawString(font, playerInventoryTitle, leftPos + inventoryLabelX, topPos + inventoryLabelY, 0x404040, false);
    }

    /** The hovered slot's item name, when nothing is carried. */
    protected void renderTooltip(GuiGraphics guiGraphics, int x, int y) {
        // Minecraft shows the stack's full tooltip, headed by its display name; this stub shows
        // only the item's translated name.
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem())
            guiGraphics.renderTooltip(font, Component.translatable(hoveredSlot.getItem().getItem().getDescriptionId()), x, y);
    }

    /** Whether the mouse is over the given rectangle of the image (1 px margin around it). */
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        // Minecraft also throws the carried stack on a click outside the image and supports drag
        // splitting; here only slot clicks count.
        if (slot == null) return false;
        slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        // Minecraft routes this through the game mode, which also tells the server; here the menu
        // alone applies it.
        menu.clicked(slotId, mouseButton, type, minecraft.player);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (keyCode == GLFW.GLFW_KEY_E) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    // The menu is told once: closeContainer has already done it when it closed this menu.
    @Override
    public void removed() {
        Player player = minecraft.player;
        if (player != null && player.containerMenu == menu) menu.removed(player);
    }

    @Override
    public T getMenu() { return menu; }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }
}
