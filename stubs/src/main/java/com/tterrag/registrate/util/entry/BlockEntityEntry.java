// Stand-in for Registrate's BlockEntityEntry: a registered Create block-entity type, also finding its block entity at a position.
package com.tterrag.registrate.util.entry;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.Optional;

public class BlockEntityEntry<T extends BlockEntity> extends RegistryEntry<BlockEntityType<T>> {
    public BlockEntityEntry(ResourceLocation id, BlockEntityType<T> type) { super(id, type); }

    public Optional<T> get(BlockGetter level, BlockPos pos) { return Optional.ofNullable(get().getBlockEntity(level, pos)); }
}
