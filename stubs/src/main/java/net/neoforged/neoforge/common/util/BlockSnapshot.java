// Stand-in for NeoForge's BlockSnapshot: the state a position had before a captured placement.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;
    private final int flags;

    private BlockSnapshot(Level level, BlockPos pos, BlockState state, int flags) {
        this.level = level;
        this.pos = pos;
        this.state = state;
        this.flags = flags;
    }

    /**
     * Keeps only the state; NeoForge's snapshot also keeps block entity data and can restore it.
     */
    public static BlockSnapshot create(Level level, BlockPos pos, int flags) { return new BlockSnapshot(level, pos, level.getBlockState(pos), flags); }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    public BlockState getState() { return state; }

    public int getFlags() { return flags; }
}
