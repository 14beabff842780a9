// Stand-in for Minecraft's sign blocks: a block holding a SignBlockEntity with text.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Concrete and without properties here; Minecraft's SignBlock is abstract and waterloggable.
 */
public class SignBlock extends Block implements EntityBlock {
    public static final MapCodec<SignBlock> CODEC = simpleCodec(SignBlock::new);

    public SignBlock(Properties properties) { super(properties); }

    @Override
    protected MapCodec<SignBlock> codec() { return CODEC; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SignBlockEntity(pos, state); }
}
