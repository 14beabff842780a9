// Stand-in for Minecraft's CraftingInput: the stacks of a crafting grid, row by row.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

import java.util.List;

public record CraftingInput(int width, int height, List<ItemStack> items) implements RecipeInput {
    public ItemStack getItem(int row, int column) { return items.get(column + row * width); }

    public ItemStack getItem(int index) { return items.get(index); }

    public int size() { return items.size(); }
}
