// Stand-in for Registrate's ItemEntry: a registered Create item.
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemEntry<T extends Item> extends RegistryEntry<T> implements ItemLike {
    public ItemEntry(ResourceLocation id, T item) { super(id, item); }

    @Override
    public Item asItem() { return get(); }

    public ItemStack asStack() { return new ItemStack(get()); }
}
