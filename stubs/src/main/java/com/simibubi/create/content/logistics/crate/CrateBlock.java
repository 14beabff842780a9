// Stand-in for Create's CrateBlock: the base of Create's crates, a directional block.
package com.simibubi.create.content.logistics.crate;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Create's crate is wrenchable; this stub does not implement IWrenchable.
 */
public abstract class CrateBlock extends DirectionalBlock {
    public CrateBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(FACING));
    }
}
