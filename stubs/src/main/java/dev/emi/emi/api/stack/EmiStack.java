// Stand-in for EMI's EmiStack: one item stack as EMI shows it.
package dev.emi.emi.api.stack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import java.util.List;

public class EmiStack implements EmiIngredient {
    private final ItemStack stack;

    private EmiStack(ItemStack stack) { this.stack = stack; }

    public static EmiStack of(ItemStack stack) { return new EmiStack(stack.copy()); }

    public static EmiStack of(ItemLike item) { return new EmiStack(new ItemStack(item)); }

    public ItemStack getItemStack() { return stack.copy(); }

    @Override
    public boolean isEmpty() { return stack.isEmpty(); }

    @Override
    public List<EmiStack> getEmiStacks() { return List.of(this); }

    /**
     * Only the item is drawn in this stub, while EMI's item stacks also draw their amount when it
     * is not one.
     */
    @Override
    public void render(GuiGraphics draw, int x, int y, float delta) { draw.renderItem(stack, x, y); }

    @Override
    public boolean equals(Object o) { return o instanceof EmiStack s && ItemStack.isSameItemSameComponents(s.stack, stack); }

    @Override
    public int hashCode() { return stack.getItem().hashCode(); }

    @Override
    public String toString() { return "EmiStack[" + stack + "]"; }
}
