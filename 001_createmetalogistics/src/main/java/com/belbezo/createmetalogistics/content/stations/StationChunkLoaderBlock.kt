/*
 * Defines a wrenchable block whose block entity is a StationChunkLoaderBlockEntity, ticked through
 * that entity's shared ticker. When the block is removed, the block entity's own onRemove runs
 * before the default removal handling.
 */
package com.belbezo.createmetalogistics.content.stations

import com.simibubi.create.content.equipment.wrench.IWrenchable
import com.belbezo.createmetalogistics.ModBlockEntities
import net.minecraft.core.BlockPos
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.EntityBlock
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityTicker
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape

class StationChunkLoaderBlock(properties: BlockBehaviour.Properties) : Block(properties),IWrenchable, EntityBlock {

    override fun newBlockEntity(pos: BlockPos, state: BlockState): BlockEntity {
        return StationChunkLoaderBlockEntity(pos, state)
    }

    override fun <T:BlockEntity> getTicker(level: Level, state: BlockState, blockEntityType: BlockEntityType<T>): BlockEntityTicker<T>? {
        // Any other block entity type gets null, so the unchecked cast runs only for the matching
        // type.
        if (blockEntityType != ModBlockEntities.stationChunkLoaderBlockEntityType.get()) return null
        else return StationChunkLoaderBlockEntity.ticker as BlockEntityTicker<T>
    }

    // only the bottom and top slabs of the block occlude
    override fun getOcclusionShape(state: BlockState, level: BlockGetter, pos: BlockPos): VoxelShape {
        // Box coordinates are in pixels from 0 to 16, so the slabs cover heights 0 to 4 and 12 to
        // 16. The band from 4 to 12 does not occlude.
        val bottom = box(0.0,0.0,0.0,16.0,4.0,16.0)
        val top = box(0.0,12.0,0.0,16.0,16.0,16.0)
        return Shapes.or(bottom,top)
    }

    override fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, movedByPiston: Boolean) {
        val be = level.getBlockEntity(pos)
        if(be is StationChunkLoaderBlockEntity){
            be.onRemove(state, level, pos, newState)
        }
        super.onRemove(state, level, pos, newState, movedByPiston)
    }
}
