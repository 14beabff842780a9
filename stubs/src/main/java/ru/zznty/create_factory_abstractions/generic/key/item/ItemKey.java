// Stand-in for Factory Abstractions' ItemKey: an item with its components as a generic key (equal when same item and components).
package ru.zznty.create_factory_abstractions.generic.key.item;

import net.minecraft.world.item.ItemStack;
import ru.zznty.create_factory_abstractions.api.generic.key.GenericKey;

public final class ItemKey implements GenericKey {
    private final ItemStack stack;

    public ItemKey(ItemStack stack) { this.stack = stack.copyWithCount(1); }

    public ItemStack stack() { return stack; }

    @Override
    public boolean equals(Object o) { return o instanceof ItemKey k && ItemStack.isSameItemSameComponents(stack, k.stack); }

    @Override
    public int hashCode() { return stack.getItem().hashCode(); }

    @Override
    public String toString() { return "ItemKey[" + stack + "]"; }
}
