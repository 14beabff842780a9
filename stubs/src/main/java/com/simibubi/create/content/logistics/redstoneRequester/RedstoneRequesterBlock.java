// Stand-in for Create's RedstoneRequesterBlock: only its POWERED property is used here.
package com.simibubi.create.content.logistics.redstoneRequester;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedstoneRequesterBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
}
