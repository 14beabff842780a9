// Stand-in for Create's CapManipulationBehaviourBase: finds a capability (an inventory) on the block next to its block entity.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import com.simibubi.create.foundation.blockEntity.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class CapManipulationBehaviourBase<T, S extends CapManipulationBehaviourBase<?, ?>> extends BlockEntityBehaviour {
    private final InterfaceProvider target;

    protected CapManipulationBehaviourBase(SmartBlockEntity be, InterfaceProvider target) {
        super(be);
        this.target = target;
    }

    protected abstract BlockCapability<T, Direction> capability();

    /** The capability of the targeted neighbour, looked up on each call; null when there is none. */
    public T getInventory() {
        Level level = getWorld();
        if (level == null)
            return null;
        Direction side = target.getTarget(blockEntity.getBlockState());
        return level.getCapability(capability(), getPos().relative(side), side.getOpposite());
    }

    /** Which side of the block entity the inventory is on. */
    public interface InterfaceProvider {
        Direction getTarget(BlockState state);

        static InterfaceProvider towardBlockFacing() {
            return state -> state.getValue(BlockStateProperties.FACING);
        }

        static InterfaceProvider oppositeOfBlockFacing() {
            return state -> state.getValue(BlockStateProperties.FACING).getOpposite();
        }
    }
}
