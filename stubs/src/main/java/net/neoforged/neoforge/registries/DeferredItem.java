// Stand-in for NeoForge's DeferredItem: a DeferredHolder for an item, which makes stacks of it.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<I extends Item> extends DeferredHolder<Item, I> implements ItemLike {
    protected DeferredItem(ResourceKey<Item> key) { super(key); }

    public static <I extends Item> DeferredItem<I> createItem(ResourceLocation id) {
        return new DeferredItem<>(ResourceKey.create(Registries.ITEM, id));
    }

    @Override
    public Item asItem() { return get(); }

    public ItemStack toStack() { return toStack(1); }

    /**
     * This builds a new ItemStack from the item, whereas NeoForge starts from the item's
     * getDefaultInstance(), so an item's own default stack is not used.
     */
    public ItemStack toStack(int count) { return new ItemStack(get(), count); }
}
