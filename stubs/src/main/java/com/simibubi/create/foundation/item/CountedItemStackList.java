// Stand-in for Create's CountedItemStackList: counts the items of an inventory by kind, for display lists.
package com.simibubi.create.foundation.item;

import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import net.createmod.catnip.data.IntAttached;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class CountedItemStackList {
    /** Kinds in first-seen order; items with equal components count together. */
    private final List<IntAttached<ItemStack>> counts = new ArrayList<>();

    public CountedItemStackList(IItemHandler inventory, FilteringBehaviour filteringBehaviour) {
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (!stack.isEmpty() && (filteringBehaviour == null || filteringBehaviour.test(stack))) add(stack);
        }
    }

    public void add(ItemStack stack) { add(stack, stack.getCount()); }

    public void add(ItemStack stack, int amount) {
        if (stack.isEmpty()) return;
        for (IntAttached<ItemStack> entry : counts)
            if (ItemStack.isSameItemSameComponents(entry.getValue(), stack)) {
                entry.setFirst(entry.getFirst() + amount);
                return;
            }
        counts.add(IntAttached.with(amount, stack.copyWithCount(1)));
    }

    /** The largest counts first, at most limit of them, each with the item's name. */
    public Stream<IntAttached<MutableComponent>> getTopNames(int limit) {
        return counts.stream()
                .sorted(Comparator.comparingInt((IntAttached<ItemStack> e) -> e.getFirst()).reversed())
                .limit(limit)
                .map(e -> IntAttached.with(e.getFirst(), Component.translatable(e.getValue().getItem().getDescriptionId())));
    }
}
