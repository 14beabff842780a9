// Stand-in for Create's SmartObserverBlockEntity: a filter slot and the inventory behind the observer.
package com.simibubi.create.content.redstone.smartObserver;

import com.simibubi.create.foundation.blockEntity.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.CapManipulationBehaviourBase.InterfaceProvider;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import java.util.List;

/**
 * Holds a filter and the inventory opposite the block's facing, but never checks that inventory or
 * sets a signal, as Create's observer does.
 */
public class SmartObserverBlockEntity extends SmartBlockEntity {
    public FilteringBehaviour filtering;
    public InvManipulationBehaviour observedInventory;

    public SmartObserverBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(filtering = new FilteringBehaviour(this));
        behaviours.add(observedInventory = new InvManipulationBehaviour(this, InterfaceProvider.oppositeOfBlockFacing()));
    }
}
