// Stand-in for Create's DisplayLinkContext: what a display source sees of its link: the level, the source block and the link's settings.
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DisplayLinkContext {
    private final Level level;
    private final BlockPos sourcePos;
    private final CompoundTag sourceConfig = new CompoundTag();

    public DisplayLinkContext(Level level, BlockPos sourcePos) {
        this.level = level;
        this.sourcePos = sourcePos;
    }

    public Level level() { return level; }

    public BlockPos getSourcePos() { return sourcePos; }

    public BlockEntity getSourceBlockEntity() { return level.getBlockEntity(sourcePos); }

    public CompoundTag sourceConfig() { return sourceConfig; }
}
