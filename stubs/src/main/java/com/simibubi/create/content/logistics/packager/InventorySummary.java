// Stand-in for Create's InventorySummary: item counts merged by item and components (counts saturate at BigItemStack.INF); also Factory Abstractions' generic summary, as its mixin makes it.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.BigItemStack;
import net.minecraft.world.item.ItemStack;
import ru.zznty.create_factory_abstractions.api.generic.key.GenericKey;
import ru.zznty.create_factory_abstractions.api.generic.stack.GenericStack;
import ru.zznty.create_factory_abstractions.generic.key.item.ItemKey;
import ru.zznty.create_factory_abstractions.generic.support.GenericInventorySummary;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class InventorySummary implements GenericInventorySummary {
    private final List<BigItemStack> stacks = new ArrayList<>();

    public void add(ItemStack stack) { add(stack, stack.getCount()); }

    public void add(BigItemStack entry) { add(entry.stack, entry.count); }

    /** A negative count subtracts (an absent item gets a negative entry); an infinite entry stays infinite. */
    public void add(ItemStack stack, int count) {
        if (stack.isEmpty() || count == 0)
            return;
        for (BigItemStack entry : stacks) {
            if (ItemStack.isSameItemSameComponents(entry.stack, stack)) {
                entry.count = entry.count >= BigItemStack.INF || count >= BigItemStack.INF
                        ? BigItemStack.INF : (int) Math.max(-BigItemStack.INF, Math.min(BigItemStack.INF, (long) entry.count + count));
                return;
            }
        }
        stacks.add(new BigItemStack(stack.copyWithCount(1), Math.min(count, BigItemStack.INF)));
    }

    public void add(InventorySummary other) { other.stacks.forEach(this::add); }

    public void addAllBigItemStacks(List<BigItemStack> list) { list.forEach(this::add); }

    public int getCountOf(ItemStack stack) {
        for (BigItemStack entry : stacks)
            if (ItemStack.isSameItemSameComponents(entry.stack, stack))
                return entry.count;
        return 0;
    }

    public List<BigItemStack> getStacks() { return stacks; }

    public List<BigItemStack> getStacksByCount() {
        List<BigItemStack> sorted = new ArrayList<>(stacks);
        sorted.sort(Comparator.comparingInt((BigItemStack s) -> s.count).reversed());
        return sorted;
    }

    public boolean isEmpty() { return stacks.stream().noneMatch(s -> s.count > 0); }

    @Override
    public Map<GenericKey, List<Supplier<GenericStack>>> getMap() {
        Map<GenericKey, List<Supplier<GenericStack>>> map = new LinkedHashMap<>();
        for (BigItemStack entry : stacks) {
            if (entry.count <= 0)
                continue;
            GenericStack stack = new GenericStack(new ItemKey(entry.stack), entry.count);
            map.put(stack.key(), List.of(() -> stack));
        }
        return map;
    }

    @Override
    public void add(GenericStack stack) {
        if (stack.key() instanceof ItemKey key)
            add(key.stack(), stack.amount());
    }

    @Override
    public InventorySummary asSummary() { return this; }

    @Override
    public String toString() { return stacks.toString(); }
}
