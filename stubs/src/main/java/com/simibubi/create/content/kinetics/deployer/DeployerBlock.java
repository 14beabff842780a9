// Stand-in for Create's DeployerBlock: the deployer block, holding a DeployerBlockEntity.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * A plain block here, with no facing or rotation, unlike Create's directional kinetic deployer.
 */
public class DeployerBlock extends Block implements IBE<DeployerBlockEntity> {
    public DeployerBlock(Properties properties) { super(properties); }

    @Override
    public Class<DeployerBlockEntity> getBlockEntityClass() { return DeployerBlockEntity.class; }

    @Override
    public BlockEntityType<? extends DeployerBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.DEPLOYER.get(); }
}
