// Stand-in for Minecraft's SimpleContainer: a container holding its stacks in a list.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) { this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }

    public SimpleContainer(ItemStack... stacks) { this.items = new ArrayList<>(List.of(stacks)); }

    public int getContainerSize() { return items.size(); }

    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    public List<ItemStack> getItems() { return items; }

    /**
     * An out-of-range slot throws here; Minecraft's returns an empty stack.
     */
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = getItem(slot).split(amount);
        if (getItem(slot).isEmpty()) items.set(slot, ItemStack.EMPTY);
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /**
     * No listeners are told here, unlike Minecraft's SimpleContainer.
     */
    public void setChanged() {}
}
