// Stand-in for Registrate's BlockEntry: a registered Create block and its item.
package com.tterrag.registrate.util.entry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntry<T extends Block> extends RegistryEntry<T> implements ItemLike {
    public BlockEntry(ResourceLocation id, T block) { super(id, block); }

    public BlockState getDefaultState() { return get().defaultBlockState(); }

    public boolean has(BlockState state) { return state.getBlock() == get(); }

    @Override
    public Item asItem() { return get().asItem(); }

    public ItemStack asStack() { return new ItemStack(asItem()); }
}
