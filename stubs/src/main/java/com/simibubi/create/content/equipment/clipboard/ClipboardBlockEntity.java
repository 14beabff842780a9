// Stand-in for Create's ClipboardBlockEntity: a placed clipboard; its pages are in the block entity's data components.
package com.simibubi.create.content.equipment.clipboard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ClipboardBlockEntity extends BlockEntity {
    private DataComponentMap components = DataComponentMap.EMPTY;

    public ClipboardBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public DataComponentMap components() { return components; }

    /** Set from the clipboard item that placed it. */
    public void setComponents(DataComponentMap components) {
        this.components = components;
        setChanged();
    }
}
