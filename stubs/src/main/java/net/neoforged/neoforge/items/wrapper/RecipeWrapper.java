// Stand-in for NeoForge's RecipeWrapper: a recipe input over its own slots, for the deployer's recipe search.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecipeWrapper implements RecipeInput {
    private final List<ItemStack> slots;

    public RecipeWrapper(int size) { slots = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }

    public ItemStack getItem(int slot) { return slots.get(slot); }

    public void setItem(int slot, ItemStack stack) { slots.set(slot, stack); }

    public int size() { return slots.size(); }
}
